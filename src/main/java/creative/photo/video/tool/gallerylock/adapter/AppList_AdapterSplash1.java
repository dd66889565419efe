/*
 * Shows a list of apps, each with its name and an icon loaded by Glide. Tapping a card opens that
 * app's URL with an ACTION_VIEW intent. When no activity can handle the intent, a toast is shown
 * instead.
 */
package creative.photo.video.tool.gallerylock.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.model.AppList;

import java.util.ArrayList;

public class AppList_AdapterSplash1 extends  RecyclerView.Adapter<AppList_AdapterSplash1.AppListViewHolder> {


    LayoutInflater inflater = null;
    Context context;
    ArrayList<AppList> appList = new ArrayList<>();
    /**
     * Holds only the most recently inflated row view.
     */
    View currentView;

    public AppList_AdapterSplash1(Context context, ArrayList<AppList> array) {
        this.context = context;
        this.appList = array;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.nameText.setText(appList.get(position).getAppName());
        // Loads the icon as a center-cropped bitmap and shows the launcher icon until it arrives.
        Glide.with(context)
                .load(appList.get(position).getAppImage())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.icon);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.exit_list_item, parent, false);
        return new AppListViewHolder(currentView);
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        LinearLayout cardView;

        public AppListViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            icon = itemView.findViewById(R.id.ivApp);
            cardView = itemView.findViewById(R.id.card_view);

            // The listener is attached once per holder and reads getAdapterPosition at click time,
            // so a recycled holder opens the app it currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
}
