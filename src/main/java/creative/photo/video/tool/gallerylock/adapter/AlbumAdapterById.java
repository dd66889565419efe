/*
 * Lists gallery folders in a RecyclerView, one row per folder id taken from MyApplication.allAlbum
 * after getFolderList is called. The public static lists albumList and folderId are kept aligned
 * by index, and other code can reach them directly. A row click stores that folder as the
 * application's selected folder id, notifies an optional listener, and rebinds every row.
 * removeItem later drops whichever folder is currently selected. reset repeats the folder scan and
 * rebuilds folderId.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.model.GalleryAlbumData;
import creative.photo.video.tool.gallerylock.util.OnItemClickListner;

import java.util.ArrayList;

public class AlbumAdapterById extends RecyclerView.Adapter<AlbumAdapterById.Holder>{
    /**
     * Static and shared: the constructor and reset point it at the same list object as
     * MyApplication.allAlbum, so a removal here also changes that list.
     */
    public static ArrayList<GalleryAlbumData> albumList = new ArrayList<>();
    public static ArrayList<String> folderId = new ArrayList<>();
    private final Context context;
    private LayoutInflater inflater;
    private OnItemClickListner<Object> clickListner;
    /**
     * Built with new rather than obtained from the context; the constructor replaces it with
     * another new instance, and folder lookups and selection go through it.
     */
    private MyApplication application = new MyApplication();
    RequestManager glide;

    public AlbumAdapterById(Context context)
    {
        this.context = context;
        application = new MyApplication();
        // The folder scan is requested before allAlbum is read on the next line.
        application.getFolderList(context);
        albumList = MyApplication.allAlbum;
        folderId = new ArrayList<>();

        // folderId mirrors albumList index for index; removeItem() relies on this to drop the same
        // index from both.
        for (int i=0;i<albumList.size();i++){
            folderId.add(albumList.get(i).getFolderid());
        }
        Log.i("jj", "AlbumAdapterById: "+folderId.size());
        glide = Glide.with(context);
        // Construction selects the first folder, if there is one.
        if (!folderId.isEmpty()) {
            application.setSelectedFolderId(folderId.get(0));
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the folder id string, not the album object; a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public String getItem(int position) {return folderId.get(position);}

    @Override
    public int getItemCount() {
        return folderId.size();
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position){
        // Final so the click listener below can capture this row's folder id.
        final String folder = getItem(position);
        // This adapter never shows the check icon, so it is hidden on every bind.
        holder.checkIcon.setVisibility(View.GONE);
        // The row label comes from the first image's folderName; a folder with no images gets no
        // label, rather than the one a recycled row had.
        if (application.getImageByAlbum(folder)!=null && application.getImageByAlbum(folder).size()>0){
            holder.nameText.setText(application.getImageByAlbum(folder).get(0).folderName);
        } else {
            holder.nameText.setText("");
        }
        // A selected TextView can run its marquee when its layout allows ellipsized text to
        // scroll.
        holder.nameText.setSelected(true);
        holder.folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so the listener can already
                // read the new folder id.
                application.setSelectedFolderId(folder);
                if (clickListner!=null){
                    clickListner.onItemClick(v);
                }
                // All rows are rebound, not just this one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.items,parent,false);
        return new Holder(view);
    }

    /**
     * Searches folderId for the selected id and removes that index from both lists; only the first
     * match is removed. For example, with folderId [a, b, c] and b selected, index 1 is dropped
     * from folderId and from albumList. If nothing matches, neither list changes, but the rows are
     * still rebound.
     */
    public void removeItem()
    {
        for (int i=0; i<folderId.size(); i++){
            if (folderId.get(i).equals(application.getSelectedFolderId())){
                folderId.remove(i);
                albumList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder{
        View itemView;
        RelativeLayout folderLayout;
        ImageView checkIcon;
        ImageView thumbnail;
        TextView nameText;

        public Holder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            folderLayout = (RelativeLayout) itemView.findViewById(R.id.rlFolder);
            checkIcon = (ImageView) itemView.findViewById(R.id.image_check);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView1);
            nameText = (TextView) itemView.findViewById(R.id.textView1);
        }

        /**
         * Forwards to the adapter's listener; the Object argument is ignored.
         */
        public void onItemClick(View v, Object o) {
            if (clickListner != null)
            {
                clickListner.onItemClick(v);
            }
        }

    }

    /**
     * Despite its name, this clears the selected flag on every album, then rebinds.
     */
    public void selectall(){
        for (int i=0;i<albumList.size();i++)
        {
            albumList.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListner(OnItemClickListner<Object> clickListner)
    {
        this.clickListner = clickListner;
    }

    /**
     * Rescans and rebuilds folderId in the same way as the constructor, but leaves the selected
     * folder id unchanged.
     */
    public void reset() {
        application.getFolderList(context);
        albumList = MyApplication.allAlbum;
        folderId = new ArrayList<>();
        for (int i=0;i<albumList.size();i++){
            folderId.add(albumList.get(i).getFolderid());
        }
        notifyDataSetChanged();
    }



}
