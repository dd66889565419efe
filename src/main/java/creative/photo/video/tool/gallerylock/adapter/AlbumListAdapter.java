/*
 * Shows AlbumData entries as rows with the bucket name and a count in parentheses, and passes each
 * row tap to an AlbumListner along with the album and its position. Selection is a flag on each
 * album: setSelect leaves exactly one album flagged, and selectall clears them all. The
 * constructor keeps the caller's list by reference, so removeItem changes that list until
 * setFilter swaps in a private copy.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.model.AlbumData;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder>{

    public interface AlbumListner {
        void Albumclick(AlbumData data, int pos);
    }
    ArrayList<AlbumData> albums = new ArrayList<>();
    public List<String> thumbList = new ArrayList<>();
    /**
     * Must be non-null; a row click calls it without checking.
     */
    AlbumListner listener;
    private int selectedPosition = 0;
    Context context;

    public AlbumListAdapter(Context context, ArrayList<AlbumData> albums, AlbumListner listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.checkIcon.setVisibility(View.GONE);
        holder.titleText.setText(albums.get(position).getBucketname());
        // A counter of 12, for example, is shown as "(12)".
        holder.counterText.setText("("+albums.get(position).getCounter()+")");
        // The row's tag carries its AlbumData so other code can recover it from the view.
        holder.albumItem.setTag(albums.get(position));
        holder.albumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and notifyDataSetChanged rebinds
                // every row, so after a removal each listener gets its new index.
                listener.Albumclick(albums.get(position), position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout albumItem;
        ImageView thumbnail,checkIcon;
        TextView titleText,counterText;
        LinearLayout itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            albumItem = (LinearLayout) itemView.findViewById(R.id.itemOfAlbum);
            thumbnail = (ImageView) itemView.findViewById(R.id.gcImageViewService);
            checkIcon = (ImageView) itemView.findViewById(R.id.image_check);
            titleText = (TextView) itemView.findViewById(R.id.gcTextViewServiceTitle);
            // Selected TextViews can run a marquee when their text is ellipsized that way.
            titleText.setSelected(true);
            counterText = itemView.findViewById(R.id.gcTextCounter);
            counterText.setSelected(true);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_item);

        }
    }

    /**
     * Removes by index; an index outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int i)
    {
        albums.remove(i);
        notifyDataSetChanged();
    }

    public void selectall(){
        for (int i=0;i<albums.size();i++)
        {
            albums.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every flag, then sets one: setSelect(2) on four albums leaves only index 2 selected.
     * An out-of-range pos throws after the flags are already cleared.
     */
    public void setSelect(int pos) {
        for(int i=0; i<albums.size(); i++)
        {
            albums.get(i).setSelected(false);
        }
        albums.get(pos).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Appends and never clears, so calling it twice with the same list stores every entry twice.
     */
    public void setThumbList(List<String> thumbList){
        for (String s : thumbList) {
            this.thumbList.add(s);
        }
    }

    /**
     * Copies the filter list into a new list, so later removals do not touch the caller's list.
     */
    public void setFilter(List<AlbumData> filterList) {
        albums = new ArrayList<>();
        albums.addAll(filterList);
        notifyDataSetChanged();
    }

}
