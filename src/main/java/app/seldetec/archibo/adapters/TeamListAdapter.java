/*
 * Shows team names from a list of TeamModel in item_team rows of a RecyclerView. Tapping a row
 * passes its position to an OnRVItemClickListener, which must be set with setListener before any
 * tap.
 */
package app.seldetec.archibo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.seldetec.archibo.R;
import app.seldetec.archibo.interfaces.OnRVItemClickListener;
import app.seldetec.archibo.models.TeamModel;

import java.util.ArrayList;

public class TeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<TeamModel> arrTeam;
    private Context context;
    /**
     * Called from each row's click handler; it stays null until setListener runs.
     */
    private OnRVItemClickListener listener;

    public TeamListAdapter(Context context, ArrayList<TeamModel> arrTeam){
        this.context = context;
        this.arrTeam = arrTeam;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtName;
        /**
         * Records the position of the last binding; this adapter only writes it.
         */
        int position;

        public ViewHolder(View view){
            super(view);
            txtName = view.findViewById(R.id.txt_team_name);
        }
    }

    @Override
    public int getItemCount(){
        // A null list counts as empty.
        return (null == arrTeam ? 0 : arrTeam.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // Each bind sets a new handler on the row, replacing the one from the row's previous
        // binding. The handler captures the position given for this binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(listPosition);
            }
        });
        initViewHolder((ViewHolder) holder, listPosition);
    }

    private void initViewHolder(ViewHolder holder, final int position){
        String name = arrTeam.get(position).getTeamName();
        holder.txtName.setText(name);
        // Saved so the holder carries the list index it was last bound to.
        holder.position = position;
    }

    public void setListener(OnRVItemClickListener mListener){
        this.listener = mListener;
    }
}
