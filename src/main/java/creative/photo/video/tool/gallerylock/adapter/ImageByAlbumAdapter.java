/*
 * Shows a grid of the images in the currently selected folder, loading the list from MyApplication
 * when the adapter is built. The static MainActivity.lockGalleryflag switches between two modes.
 * In normal mode a tap records the image and opens GalleryImageShowActivity. In selection mode
 * each row shows a check icon and a tap toggles that image's check flag. A long press enters
 * selection mode, clears earlier checks, shows GalleryFragment.ll_private and checks the pressed
 * image. After each toggle, checkLongPress tells GalleryFragment whether every image is checked.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.activity.GalleryImageShowActivity;
import creative.photo.video.tool.gallerylock.activity.MainActivity;
import creative.photo.video.tool.gallerylock.activity.MyApplication;
import creative.photo.video.tool.gallerylock.fragment.GalleryFragment;
import creative.photo.video.tool.gallerylock.model.ImageData;
import creative.photo.video.tool.gallerylock.util.OnItemClickListner;

import java.util.ArrayList;

public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.Holder> {

    /**
     * Static, so all instances share one list; the constructor and reset both replace it.
     */
    public static ArrayList<ImageData> imageList;
    Context context;
    public static boolean longflag = false;
    private MyApplication application =new MyApplication();
    private final String folderid;
    private OnItemClickListner<Object> clickListner;
    private LayoutInflater inflater;
    private RequestManager glide;

    public ImageByAlbumAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        // The list is fetched for the selected folder id through the application instance, while
        // folderid is read from the static field.
        imageList = application.getImageByAlbum(application.getSelectedFolderId());
        folderid = MyApplication.selectedFolderId;
        Log.i("jj", "ImageByAlbumAdapter: "+folderid);
    }

    public ImageData getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // The check icon is shown only in selection mode, and its drawable follows the image's
        // check flag.
        if (MainActivity.lockGalleryflag){
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (imageList.get(position).getCheck()){
                holder.checkIcon.setImageResource(R.drawable.ic_check_on);
            }else{
                holder.checkIcon.setImageResource(R.drawable.ic_check_off);
            }
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }
        final ImageData imageData = imageList.get(position);
        // With disk and memory caching off, every bind decodes the file at imagePath again.
        glide.load(imageData.imagePath).diskCacheStrategy(DiskCacheStrategy.NONE ).skipMemoryCache( true ).into(holder.thumbnail);
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MainActivity.lockGalleryflag){
                    // The check flag is flipped, and notifyItemChanged rebinds this row so the
                    // bind code redraws its icon from the flag.
                    if (imageList.get(position).getCheck()){
                        imageList.get(position).setCheck(false);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_on);
                        notifyItemChanged(position);
                    }else{
                        imageList.get(position).setCheck(true);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_off);
                        notifyItemChanged(position);
                    }
                    checkLongPress();
                }
                else{
                    try{
                        // A null drawable means Glide has not produced an image for this row, and
                        // the image is reported as unreadable instead of opened.
                        if(holder.thumbnail.getDrawable()==null){
                            Toast.makeText(context,"Image currpted or not support." , Toast.LENGTH_LONG).show();
                        }else {
                            // The image is recorded with the application before the viewer starts.
                            application.addSelectedImage(imageData);
                            notifyItemChanged(position);
                            if (clickListner != null) {
                            }
                            Intent it = new Intent(context, GalleryImageShowActivity.class);
                            // The viewer receives the folder id under "GalleryPath" and the tapped
                            // index under "position".
                            it.putExtra("GalleryPath", application.getSelectedFolderId());
                            it.putExtra("position", position);
                            context.startActivity(it);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

        holder.imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts only outside selection mode; once in it, a long press does nothing.
                if(!MainActivity.lockGalleryflag){
                    MainActivity.lockGalleryflag = true;
                    // Clears all checks and rebinds every row first, so only the pressed image
                    // ends up checked.
                    selectall(false);
                    GalleryFragment.ll_private.setVisibility(View.VISIBLE);
                    imageList.get(position).setCheck(true);
                    notifyItemChanged(position);
                    checkLongPress();
                }
                // Consumed, so the release does not click the pressed item back off.
                return true;
            }
        });
    }

    // Shows the "all selected" icon only when the list is non-empty and every image is checked.
    private void checkLongPress() {
        // Starts as false for an empty list; for example, three images that are all checked give
        // true, and one unchecked image gives false.
        boolean flag = imageList.size() > 0;
        for (int i=0; i<imageList.size(); i++){
            if (!imageList.get(i).getCheck()){
                flag = false;
                break;
            }
        }
        if (flag){
            GalleryFragment.viewSelectIcon(true);
        }else{
            GalleryFragment.viewSelectIcon(false);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items_by_folder, parent, false);
        return new Holder(view);
    }

    public class Holder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbnail;
        TextView nameText;
        ImageView checkIcon;
        RelativeLayout imageLayout;

        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView1);
            nameText = (TextView) itemView.findViewById(R.id.textView1);
            checkIcon = (ImageView) itemView.findViewById(R.id.image_check);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.rlImage);
        }

        /**
         * Forwards to the adapter's listener; the Object argument is ignored.
         */
        public void onItemClick(View v, Object o) {
            if (clickListner != null) {
                clickListner.onItemClick(v);
            }
        }

    }

    /**
     * Sets every image's check flag to ischeck and rebinds all rows.
     */
    public void selectall(boolean ischeck)
    {
        for (int i=0; i<imageList.size(); i++)
        {
            imageList.get(i).setCheck(ischeck);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListner(OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }

    /**
     * Points the shared static list at the given list and does not read the selected folder again.
     */
    public void reset(ArrayList<ImageData> all) {
        imageList = all;
        notifyDataSetChanged();
    }


}
