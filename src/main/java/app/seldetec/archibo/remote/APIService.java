/*
 * Retrofit interface that describes the remote endpoints. Each method becomes an HTTP call whose
 * relative path is appended to the base URL of the Retrofit instance that creates it. Path
 * placeholders are filled from the arguments, headers come from the arguments or from fixed
 * annotations, and Map bodies are turned into JSON objects by the Gson converter. The interface
 * keeps no state, so every authenticated call takes the token again. A returned Call sends nothing
 * until execute or enqueue runs, and it can be run only once unless cloned.
 */
package app.seldetec.archibo.remote;

import app.seldetec.archibo.models.CompanyModel;
import app.seldetec.archibo.models.CompanyUnitModel;
import app.seldetec.archibo.models.HappinessModel;
import app.seldetec.archibo.models.KudoModel;
import app.seldetec.archibo.models.MessageModel;
import app.seldetec.archibo.models.TeamResModel;
import app.seldetec.archibo.models.UserModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface APIService {
    /**
     * This call sends no auth headers; term is URL-encoded into the last path segment, so a b is
     * sent as a%20b.
     */
    @GET("Registration/GetClientCompanyList/{term}")
    @Headers({"Content-Type: application/json"})
    Call<List<CompanyModel>> getClientCompany(@Path("term") String term);

    /**
     * Unlike getUnitPerCompany below, this takes the key as an int and sends no headers; Retrofit
     * converts the int to text, so 42 gives ScrumUser/GetUnitPerCompany/42.
     */
    @GET("ScrumUser/GetUnitPerCompany/{companyKey}")
    @Headers({"Content-Type: application/json"})
    Call<List<CompanyUnitModel>> getUnitOfCompany(@Path("companyKey") int companyKey);

    /**
     * Authorization carries the token exactly as passed, with no prefix added, and From carries
     * cKey.
     */
    @GET("CompanyUnit/GetUnitPerCompany/{CompanyKey}")
    @Headers({"Content-Type: application/json"})
    Call<List<CompanyUnitModel>> getUnitPerCompany(@Header("Authorization") String token, @Header("From") String cKey, @Path("CompanyKey") String companyKey);

    /**
     * Placeholders are matched by name, so CompanyKey and term each land in their own segment; the
     * body must be a JSON array of strings, otherwise conversion fails and the call reports a
     * failure.
     */
    @GET("ScrumUser/GetAllEmailOfCompany/{CompanyKey}/{term}")
    @Headers({"Content-Type: application/json"})
    Call<List<String>> getAllEmailOfCompany(@Path("CompanyKey") String companyKey, @Path("term") String s);

    /**
     * Call<Object> lets Gson decode any JSON shape: an object arrives as a LinkedTreeMap and
     * numbers arrive as Double.
     */
    @POST("ScrumTeamMember/InviteNewMember")
    @Headers({"Content-Type: application/json"})
    Call<Object> inviteMember(@Header("Authorization") String token, @Header("From") String cKey, @Body Map<String, Object> jsonParams);

    @POST("CompanyUnit/Create")
    @Headers({"Content-Type: application/json"})
    Call<Object> createCompanyUnit(@Header("Authorization") String token, @Header("From") String cKey, @Body Map<String, Object> jsonParams);

    @POST("CompanyUnit/UpdateUnit")
    @Headers({"Content-Type: application/json"})
    Call<Object> updateUserUnit(@Header("Authorization") String token, @Header("From") String cKey, @Body Map<String, Object> jsonParams);

    /**
     * Map keys become JSON property names; for example, a map holding a to 1 is sent as {"a":1}.
     */
    @POST("ScrumUser/register")
    @Headers({"Content-Type: application/json"})
    Call<Object> register(@Body Map<String, Object> jsonParams);

    @POST()
    @Headers({"Content-Type: application/json"})
    Call<Object> scrumUserAuthenticate(@Url String url, @Body Map<String, Object> jsonParams);

    @POST("ScrumUser/forgotPassword")
    @Headers({"Content-Type: application/json"})
    Call<Object> forgetPassword(@Body Map<String, Object> jsonParams);

    /**
     * This call is decoded into a typed model and sends no Authorization header.
     */
    @POST("V1/AgiliboUser/AuthenticateUsersByEmailAddress")
    @Headers({"Content-Type: application/json"})
    Call<UserModel> authenticateUsersByEmailAddress(@Body Map<String, Object> jsonParams);

    @POST("V1/AgiliboUserTeam/TeamListByEmailAddress")
    @Headers({"Content-Type: application/json"})
    Call<TeamResModel> teamListByEmailAddress(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    /**
     * ResponseBody calls return the raw, unconverted body; close it, or read it with string(),
     * which closes it, so the connection is released.
     */
    @POST("V1/HapinessDoor/AddHapinessNote")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> addHapinessNote(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/TeamMemberMessage/AddTeamMemberMessage")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> addTeamMemberMessage(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/KudoCard/AddKudoCard")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> addKudoCard(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    /**
     * These reads use POST with a JSON body carrying the lookup values, while the keyed reads and
     * deletes further down use GET with path segments.
     */
    @POST("V1/HapinessDoor/GetHapinessNoteByEmail")
    @Headers({"Content-Type: application/json"})
    Call<List<HappinessModel>> getHapinessNoteByEmail(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/HapinessDoor/EditHapinessNote")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> editHapinessNote(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/TeamMemberMessage/EditTeamMemberMessage")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> editTeamMemberMessage(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/KudoCard/EditKudoCard")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> editKudoCard(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/TeamMemberMessage/GetTeamMemberMessageByUnitId")
    @Headers({"Content-Type: application/json"})
    Call<List<MessageModel>> getTeamMemberMessageByUnitId(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/TeamMemberMessage/GetTeamMemberMessageByEmail")
    @Headers({"Content-Type: application/json"})
    Call<List<MessageModel>> getTeamMemberMessageByEmail(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/TeamMemberMessage/GetTeamMemberMessageByCompanyId")
    @Headers({"Content-Type: application/json"})
    Call<List<MessageModel>> getTeamMemberMessageByCompanyId(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);

    @POST("V1/KudoCard/GetKudoCardByEmail")
    @Headers({"Content-Type: application/json"})
    Call<List<KudoModel>> getKudoCardByEmail(@Header("Authorization") String token, @Body Map<String, Object> jsonParams);


    /**
     * Deletions are GET requests identified only by itemKey in the path, which Retrofit
     * URL-encodes.
     */
    @GET("V1/HapinessDoor/DeleteHapinessNote/{itemKey}")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> deleteHapinessNote(@Header("Authorization") String token, @Path("itemKey") String itemKey);

    @GET("V1/TeamMemberMessage/DeleteTeamMemberMessage/{itemKey}")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> deleteTeamMemberMessage(@Header("Authorization") String token, @Path("itemKey") String itemKey);

    @GET("V1/KudoCard/DeleteKudoCard/{itemKey}")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> deleteKudoCard(@Header("Authorization") String token, @Path("itemKey") String itemKey);

    /**
     * Both segments are filled by placeholder name; for example, unitId 5 and companyId 2 give
     * GetHapinessNoteByUnitId/5/2.
     */
    @GET("V1/HapinessDoor/GetHapinessNoteByUnitId/{unitId}/{companyId}")
    @Headers({"Content-Type: application/json"})
    Call<List<HappinessModel>> getHapinessNoteByUnitId(@Header("Authorization") String token, @Path("unitId") String unitId, @Path("companyId") String companyId);

    @GET("V1/KudoCard/GetKudoCardByUnitId/{unitId}/{companyId}")
    @Headers({"Content-Type: application/json"})
    Call<List<KudoModel>> getKudoCardByUnitId(@Header("Authorization") String token, @Path("unitId") String unitId, @Path("companyId") String companyId);

    @GET("V1/KudoCard/GetKudoCardByCompanyId/{companyId}")
    @Headers({"Content-Type: application/json"})
    Call<List<KudoModel>> getKudoCardByCompanyId(@Header("Authorization") String token, @Path("companyId") String companyId);

    @GET("V1/HapinessDoor/GetHapinessNoteByCompanyId/{companyId}")
    @Headers({"Content-Type: application/json"})
    Call<List<HappinessModel>> getHapinessNoteByCompanyId(@Header("Authorization") String token, @Path("companyId") String companyId);
}
