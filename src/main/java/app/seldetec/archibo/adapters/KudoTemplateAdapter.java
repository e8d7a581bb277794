/*
 * Shows kudo template images in a RecyclerView from an array of template names. Each name,
 * lower-cased, is looked up as a drawable in the app's package. Tapping a row reports its position
 * through this adapter's own OnItemClickListener, which must be set with setListener before any
 * tap.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.seldetec.archibo.R;

public class KudoTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Template names, each also the drawable name once lower-cased; the array is kept by
     * reference.
     */
    private String[] itemList;
    private Context context;
    private OnItemClickListener listener;

    public KudoTemplateAdapter(Context context, String[] itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return (null == itemList ? 0 : itemList.length);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kudo_template, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        initViewHolder((ViewHolder) viewHolder, i);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgTemplate;

        public ViewHolder(View view) {
            super(view);
            imgTemplate = view.findViewById(R.id.img_template);
        }
    }

    private void initViewHolder(ViewHolder holder, final int pos) {

        String res = itemList[pos];
        // For a name "Star" this finds drawable "star"; getIdentifier returns 0 when no drawable
        // has that name.
        int id = context.getResources().getIdentifier(res.toLowerCase(), "drawable", context.getPackageName());
        holder.imgTemplate.setImageResource(id);
        // The whole row is the tap target, and the handler keeps the position given at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(pos);
            }
        });
    }

    /**
     * Callback that receives the position of the tapped template within the names array.
     */
    public interface OnItemClickListener {
        void onItemClicked(int pos);
    }

    public void setListener(OnItemClickListener mListener) {
        listener = mListener;
    }

}
