/*
 * Binds a mixed list of HomeFeedItem entries to two row layouts, picked by each item's nType: kudo
 * cards get the kudo holder, and every other type gets the happiness holder. onBindViewHolder
 * tells the rows apart by holder class and fills the fields of that type. It then wires the shared
 * edit and delete buttons to the listener with the bound position. The names of colour, title,
 * thumbnail and emotion resources are built from item fields at run time. setListener must be
 * called before any button is tapped, because the click handlers call the listener directly.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;
import app.seldetec.archibo.models.HomeFeedItem;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * Lists the home feed, where messages, happiness notes and kudo cards are mixed. Happiness notes
 * and messages use the happiness row (a message without emotion and event), kudo cards the kudo
 * row. Edit and delete show on the user's own items only.
 */
public class WelcomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HomeFeedItem> itemList;
    private Context context;
    private OnItemClickListener listener;

    public WelcomeFeedAdapter(Context context, ArrayList<HomeFeedItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(OnItemClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty feed.
        return (null == itemList ? 0 : itemList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The item's nType is passed on as is, so the same value reaches onCreateViewHolder as
        // viewType.
        return itemList.get(position).getnType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only TYPE_KUDOCARD gets the kudo row. Every other value, including messages, falls
        // through to the happiness row.
        if (viewType == Constants.TYPE_KUDOCARD) {
            return new KudoCardFeedAdapter.ViewHolder(inflater.inflate(R.layout.item_kudocard, parent, false));
        }
        return new HappinessFeedAdapter.ViewHolder(inflater.inflate(R.layout.item_happiness, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        HomeFeedItem item = itemList.get(pos);
        ImageButton btnEdit;
        ImageButton btnDelete;
        // This test on the holder class matches the choice made in onCreateViewHolder, so each
        // item is bound only to fields its row has.
        if (viewHolder instanceof KudoCardFeedAdapter.ViewHolder) {
            KudoCardFeedAdapter.ViewHolder holder = (KudoCardFeedAdapter.ViewHolder) viewHolder;
            holder.txtDate.setText(item.getPostDate());
            holder.txtMessage.setText(item.getMessage());
            holder.txtFrom.setText("From: " + item.getFromEmail());
            holder.txtTo.setText("To: " + item.getReciEmail());
            String code = item.getTemplateType();
            // For template code "X" the header colour is colorXHeader, the title string is
            // kudo_title_x and the thumbnail drawable is x. Only the colour name keeps the code's
            // case. getIdentifier returns 0 when no such resource exists.
            holder.txtTitle.setBackgroundResource(context.getResources().getIdentifier(
                    String.format("color%sHeader", code), "color", context.getPackageName()));
            holder.txtTitle.setText(context.getResources().getIdentifier(
                    String.format("kudo_title_%s", code.toLowerCase()), "string", context.getPackageName()));
            holder.imgThumb.setImageResource(context.getResources().getIdentifier(
                    code.toLowerCase(), "drawable", context.getPackageName()));
            btnEdit = holder.btnEdit;
            btnDelete = holder.btnDelete;
        } else {
            HappinessFeedAdapter.ViewHolder holder = (HappinessFeedAdapter.ViewHolder) viewHolder;
            holder.txtDate.setText(item.getPostDate());
            holder.txtMessage.setText(item.getMessage());
            // Messages share this row. For them the event line and the emotion image are hidden.
            boolean isHappiness = item.getnType() == Constants.TYPE_HAPPINESS;
            holder.txtEvent.setText(item.getEventName());
            // The event line shows only for a happiness note whose event name is neither null nor
            // empty.
            holder.txtEvent.setVisibility(isHappiness && item.getEventName() != null
                    && !item.getEventName().equals("") ? View.VISIBLE : View.GONE);
            // Picture id 3 resolves to drawable emotion_3. For messages the resource is 0, which
            // clears any image left in a recycled row.
            holder.imgEmotion.setImageResource(isHappiness ? context.getResources().getIdentifier(
                    String.format("emotion_%d", item.getnPicId()), "drawable", context.getPackageName()) : 0);
            holder.imgEmotion.setVisibility(isHappiness ? View.VISIBLE : View.GONE);
            btnEdit = holder.btnEdit;
            btnDelete = holder.btnDelete;
        }
        // pos is captured at bind time, so a tap reports the index the item had when the row was
        // bound.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(pos);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(pos);
            }
        });
        // Edit and delete show only when createdBy equals the stored user email, and a null
        // creator hides them. Visibility is set on every bind because rows are recycled.
        int ownVisibility = null != item.getCreatedBy()
                && item.getCreatedBy().equals(PreferencesUtils.getInstance().getUserEmail()) ? View.VISIBLE : View.GONE;
        btnEdit.setVisibility(ownVisibility);
        btnDelete.setVisibility(ownVisibility);
    }

    /**
     * pos indexes the list the adapter was given.
     */
    public interface OnItemClickListener {
        void onEditClick(int pos);

        void onDeleteClick(int pos);
    }
}
