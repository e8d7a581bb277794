/*
 * Binds a list of HappinessModel entries to item_happiness rows in a RecyclerView. Each row shows
 * the entry date, the feedback text, an underlined event name that is hidden when empty, and an
 * emotion image picked by number. Edit and delete buttons appear only on entries whose creator
 * matches the stored user email. A tap on either button passes the row position to a listener of
 * the WelcomeFeedAdapter.OnItemClickListener type, set through setListener.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.seldetec.archibo.R;
import app.seldetec.archibo.models.HappinessModel;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.util.ArrayList;

public class HappinessFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HappinessModel> itemList;
    private Context context;
    /**
     * Shared listener type from WelcomeFeedAdapter; it must be set before any edit or delete
     * button is tapped, because the click handlers call it directly.
     */
    private WelcomeFeedAdapter.OnItemClickListener listener;

    public void setListener(WelcomeFeedAdapter.OnItemClickListener mListener) {
        this.listener = mListener;
    }

    public HappinessFeedAdapter(Context context, ArrayList<HappinessModel> itemList) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show once the adapter is
        // notified.
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return (null == itemList ? 0 : itemList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happiness, parent, false);
        return new HappinessFeedAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's own
        // ViewHolder.
        initViewHolder((HappinessFeedAdapter.ViewHolder) viewHolder, i);
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row needs no
     * further view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;
        TextView txtMessage;
        TextView txtEvent;
        ImageButton btnEdit;
        ImageButton btnDelete;
        ImageView imgEmotion;
        ViewHolder(View view) {
            super(view);

            imgEmotion = view.findViewById(R.id.img_emotion);
            txtEvent = view.findViewById(R.id.txt_event);
            txtMessage = view.findViewById(R.id.edt_message);
            txtDate = view.findViewById(R.id.txt_date);
            btnDelete = view.findViewById(R.id.img_btn_delete);
            btnEdit = view.findViewById(R.id.img_btn_edit);

        }
    }

    private void initViewHolder(final HappinessFeedAdapter.ViewHolder holder, final int pos){
        HappinessModel model = itemList.get(pos);
        holder.txtDate.setText(model.getEntryDate());
        holder.txtMessage.setText(model.getFeedback());
        holder.txtEvent.setText(model.getEventName());
        // OR-ing in the underline flag keeps the existing paint flags, and repeating it on a
        // recycled row changes nothing.
        holder.txtEvent.setPaintFlags(holder.txtEvent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A null or empty event name hides the view with GONE so it takes no space. The else
        // branch must reset it to VISIBLE, or a recycled row hidden for one entry would stay
        // hidden for the next.
        if (null == model.getEventName() || model.getEventName().equals(""))
        {
            holder.txtEvent.setVisibility(View.GONE);
        }else {
            holder.txtEvent.setVisibility(View.VISIBLE);
        }
        // The drawable name is built from the picture number: a value of 3 gives "emotion_3",
        // looked up in this app's package. getIdentifier returns 0 when no such drawable exists.
        int id = context.getResources().getIdentifier(String.format("emotion_%d",model.getHappinessPicture()), "drawable",
                context.getPackageName());
        holder.imgEmotion.setImageResource(id);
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
        // Only the entry's creator sees edit and delete; a null createdBy hides both. Both
        // branches set visibility because rows are recycled between entries.
        if (null != model.getCreatedBy() && model.getCreatedBy().equals(PreferencesUtils.getInstance().getUserEmail())){
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        }else {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        }
    }
}
