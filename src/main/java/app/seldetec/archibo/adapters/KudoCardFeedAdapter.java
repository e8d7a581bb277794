/*
 * Binds a list of KudoModel cards to item_kudocard rows in a RecyclerView. Each row shows the
 * creation date, the message, and the sender and recipient addresses. A title, a title background
 * colour and a thumbnail are all found by resource name from the card's picture ID. Edit and
 * delete buttons show only when the card's creator matches the stored user email. Taps on them
 * pass the row position to a listener of the WelcomeFeedAdapter.OnItemClickListener type, set
 * through setListener.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.seldetec.archibo.R;
import app.seldetec.archibo.models.KudoModel;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.util.ArrayList;

public class KudoCardFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<KudoModel> itemList;
    private Context context;
    /**
     * Must be set before any edit or delete button is tapped, since the click handlers call it
     * directly.
     */
    private WelcomeFeedAdapter.OnItemClickListener listener;

    public void setListener(WelcomeFeedAdapter.OnItemClickListener mListener) {
        this.listener = mListener;
    }

    public KudoCardFeedAdapter(Context context, ArrayList<KudoModel> itemList) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show once the adapter is
        // notified.
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == itemList ? 0 : itemList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kudocard, parent, false);
        return new KudoCardFeedAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        initViewHolder((KudoCardFeedAdapter.ViewHolder) viewHolder, i);
    }

    /**
     * Looks up the card's child views once per inflated row, so recycled rows are rebound without
     * further view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;
        TextView txtMessage;
        TextView txtTitle;
        TextView txtFrom;
        TextView txtTo;
        ImageButton btnEdit;
        ImageButton btnDelete;
        ImageView imgThumb;
        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.img_thumb);
            txtTitle = view.findViewById(R.id.txt_title);
            txtFrom = view.findViewById(R.id.txt_email_from);
            txtTo = view.findViewById(R.id.txt_email_to);
            txtDate = view.findViewById(R.id.txt_date);
            txtMessage = view.findViewById(R.id.edt_message);
            btnDelete = view.findViewById(R.id.img_btn_delete);
            btnEdit = view.findViewById(R.id.img_btn_edit);

        }
    }

    private void initViewHolder(final KudoCardFeedAdapter.ViewHolder holder, final int pos){
        KudoModel model = itemList.get(pos);
        holder.txtDate.setText(model.getCreated());
        holder.txtMessage.setText(model.getKudoMessage());
        // Sender and recipient get fixed prefixes, e.g. "From: " followed by the sender's address.
        holder.txtFrom.setText("From: " + model.getFromEmailAddress());
        holder.txtTo.setText("To: " + model.getRecipientEmailAddress());
        // All three lookups are keyed by the picture ID. For an ID "Star" they give colour
        // "colorStarHeader" (case kept), string "kudo_title_star" and drawable "star" (both
        // lower-cased), so resource names must follow that casing.
        int id = context.getResources().getIdentifier(String.format("color%sHeader",model.getKudoCardPictureID()), "color",
                context.getPackageName());
        // The colour resource found above becomes the title's background.
        holder.txtTitle.setBackgroundResource(id);
        id = context.getResources().getIdentifier(String.format("kudo_title_%s",model.getKudoCardPictureID().toLowerCase()), "string",
                context.getPackageName());
        // setText with an int loads that string resource; an id of 0 from a missing name makes it
        // throw Resources.NotFoundException.
        holder.txtTitle.setText(id);
        id = context.getResources().getIdentifier(model.getKudoCardPictureID().toLowerCase(), "drawable",
                context.getPackageName());
        // The thumbnail drawable is named by the lower-cased picture ID alone.
        holder.imgThumb.setImageResource(id);
        // The handlers capture the position given at bind time and report it to the shared
        // listener.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(pos);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(pos);
            }
        });
        // Only the card's creator sees edit and delete; a null createdBy hides both. Both branches
        // set visibility because rows are recycled between cards.
        if (null != model.getCreatedBy() && model.getCreatedBy().equals(PreferencesUtils.getInstance().getUserEmail())){
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        }else {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        }
    }
}
