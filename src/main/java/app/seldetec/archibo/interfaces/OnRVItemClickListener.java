/*
 * Callback that hands a tapped item's position to its implementer.
 */
package app.seldetec.archibo.interfaces;

public interface OnRVItemClickListener {
    public void onItemClicked(int position);
}
