/*
 * Fills an AdapterView with apps, showing each one's name and icon from an AppList list. Rows are
 * reused through a holder stored in the row's tag. The two constructor flags pick one of three row
 * layouts, and each layout is expected to hold the ivApp, txtName and card_view ids. Icons load
 * through Glide, with the launcher icon shown until they arrive.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.model.AppList;

import java.util.ArrayList;

public class SplashAppListAdapter extends BaseAdapter {
    ArrayList<AppList> appList=new ArrayList<>();
    boolean useAltLayout;
    private Activity activity;

    private static LayoutInflater inflater=null;
    SparseBooleanArray selectionStates;
    boolean exitLayout;

    public SplashAppListAdapter(Activity activity, ArrayList<AppList> appList1,boolean useAltLayout,boolean exitLayout) {
        appList=appList1;
        this.activity =   activity;

         inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectionStates = new SparseBooleanArray(appList.size());
        this.useAltLayout=useAltLayout;
        this.exitLayout=exitLayout;

    }



    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the AppList entry, so callers that need the app must index
        // the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {

        ImageView image;
        TextView name;
        LinearLayout card;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View itemRowView = null;
        if (convertView == null) {
            // exitLayout takes precedence over useAltLayout. Both are fixed per adapter, so a
            // recycled convertView always already has the layout this adapter would inflate.
            if (!exitLayout){
                if (useAltLayout)
                    itemRowView = LayoutInflater.from(activity).inflate(R.layout.splash_list_item1, viewGroup, false);
                else
                    itemRowView = LayoutInflater.from(activity).inflate(R.layout.splash_list_item, viewGroup, false);
            }else{
                itemRowView = LayoutInflater.from(activity).inflate(R.layout.exit_list_item, viewGroup, false);
            }



            holder = new ViewHolder();
            holder.image = (ImageView) itemRowView.findViewById(R.id.ivApp);
            holder.name = (TextView) itemRowView.findViewById(R.id.txtName);
            holder.card = (LinearLayout) itemRowView.findViewById(R.id.card_view);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            itemRowView.setTag(holder);
        }else{
            itemRowView=convertView;
            holder=(ViewHolder) convertView.getTag();
        }




        holder.name.setText(appList.get(position).getAppName());
        // Selecting the TextView lets a marquee ellipsize scroll long names, if the layout sets
        // one.
        holder.name.setSelected(true);

            Glide.with(activity)
                    .load(appList.get(position).getAppImage())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.image);

        // Clips the icon to its view's outline, for example a rounded background shape; outline
        // clipping needs API 21 or later.
        holder.image.setClipToOutline(true);
        System.gc();

        return itemRowView;
    }



}
