/*
 * Shows the images of one album in a swipeable pager, starting at the page named in the launching
 * intent, and lets the user share, rotate, delete or run a slideshow over them. onCreate loads the
 * album's ImageData list from the "GalleryPath" extra, bindView wires the buttons and pager, and
 * onClick sends each button to its action. The adapter holds the same ArrayList object the
 * activity edits, so removals change the page count once notifyDataSetChanged is called.
 * viewPagerposition, set while pages scroll, picks the image that delete, rotate, save and share
 * use.
 */
package creative.photo.video.tool.gallerylock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import creative.photo.video.tool.gallerylock.R;
import creative.photo.video.tool.gallerylock.model.ImageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GalleryImageShowActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Start page from the "position" extra, 0 if absent; the rotate dialog also returns the pager
     * to this page after saving.
     */
    private int galleryposition;
    private TextView txt_imgname;
    private MyApplication application;
    /**
     * Last position reported by onPageScrolled; it is the index the delete, rotate, save and share
     * actions read.
     */
    private int viewPagerposition;
    ImageView shareButton, rotateButton, deleteButton, slideshowButton;
    ImageView pageImageView;
    Timer slideshowTimer;
    /**
     * True while the slideshow is stopped, so the next tap on the slideshow button starts it.
     */
    private boolean flagslide = true;
    /**
     * Preview inside the rotate dialog, kept as a field so the rotate listeners can read and
     * change its rotation.
     */
    private ImageView iv_imageuri;
    private Uri rotateuri;
    private int rotatei;
    private ArrayList<ImageData> gallerylist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_show);
        Bundle b = getIntent().getExtras();
        application = new MyApplication();
        // The album is loaded only when the intent carries extras.
        if (b != null)
            gallerylist = application.getImageByAlbum(getIntent().getStringExtra("GalleryPath"));
        galleryposition = getIntent().getIntExtra("position", 0);
        bindView();
    }


    private void bindView() {
        txt_imgname = (TextView) findViewById(R.id.txt_imgname);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        rotateButton.setOnClickListener(this);

        slideshowButton = (ImageView) findViewById(R.id.iv_slideshow);
        slideshowButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is attached before setCurrentItem so the requested start page exists in the
        // pager.
        imagePagerAdapter = new ImagePagerAdapter(GalleryImageShowActivity.this, gallerylist);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(galleryposition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the tracked index and caption during every scroll, so the caption
                // follows the page being dragged; File.getName keeps only the last path segment,
                // e.g. a path ending "a/b/x.jpg" shows "x.jpg".
                viewPagerposition = position;
                txt_imgname.setText(new File(gallerylist.get(viewPagerposition).getImagePath()).getName());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.iv_delete:

                // The file is removed from storage first, then its entry from the list, then the
                // pager is told to rebuild its pages.
                File file = new File(gallerylist.get(viewPager.getCurrentItem()).getImagePath());
                if (file.exists()) {
                    file.delete();
                }
                gallerylist.remove(viewPagerposition);
                imagePagerAdapter.notifyDataSetChanged();
                // Tells the media scanner about the deleted path so other gallery apps drop it
                // from their indexes.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                // With no images left there is nothing to page through, so the screen closes.
                if (gallerylist.size() == 0) {
                    finish();
                } else if (gallerylist.size() >= 0) {

                    imagePagerAdapter.notifyDataSetChanged();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // Moves one page back after a delete, e.g. deleting while on page 3 leaves the
                    // pager on page 2.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    Toast.makeText(this, "Image deleted successfully.", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.iv_rotate:
                rotateDialog();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_slideshow:

                if (flagslide) {
                    final TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {

                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's own thread, so the page change
                                    // is posted to the UI thread; the modulo wraps the last page
                                    // to the first, e.g. with 5 images item 4 goes to (4+1)%5 = 0.
                                    // Once the last image is deleted there is no page to go to.
                                    if (gallerylist.size() > 0) {
                                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % gallerylist.size());
                                    }
                                }
                            });
                        }
                    };
                    // A cancelled Timer cannot be scheduled again, so each start creates a new
                    // one; onDestroy cancels it with the screen.
                    slideshowTimer = new Timer();
                    // The first advance comes 2000 ms after the tap, then one every 2000 ms until
                    // the timer is cancelled.
                    slideshowTimer.schedule(timerTask, 2000, 2000);
                    flagslide = false;
                    slideshowButton.setImageResource(R.drawable.ic_pause_slideshow);
                } else {
                    // Stops the running timer and restores the play icon; the next tap schedules a
                    // fresh timer.
                    slideshowTimer.cancel();
                    flagslide = true;
                    slideshowButton.setImageResource(R.drawable.ic_play_slideshow);
                }
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the slideshow was never started.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
    }

    /**
     * Opens a full-screen dialog previewing the current image, where left and right buttons turn
     * the preview in 90 degree steps and the done button saves the turned picture over the file.
     */
    private void rotateDialog() {
        final Dialog dialog = new Dialog(GalleryImageShowActivity.this, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rotation_layout);
        iv_imageuri = (ImageView) dialog.findViewById(R.id.iv_imageuri);
        iv_imageuri.setImageURI(Uri.parse(gallerylist.get(viewPagerposition).getImagePath()));
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView iv_rotate_left = (ImageView) dialog.findViewById(R.id.iv_rotate_left);
        iv_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Left steps the view rotation 0, 90, 180, 270 and back to 0; any other angle
                // leaves the preview unchanged.
                if (iv_imageuri.getRotation() == 0.0f) {
                    iv_imageuri.setRotation(90.0f);
                } else if (iv_imageuri.getRotation() == 90f) {
                    iv_imageuri.setRotation(180.0f);
                } else if (iv_imageuri.getRotation() == 180.0f) {
                    iv_imageuri.setRotation(270.0f);
                } else if (iv_imageuri.getRotation() == 270.0f) {
                    iv_imageuri.setRotation(0.0f);
                }
            }
        });

        ImageView iv_rotate_right = (ImageView) dialog.findViewById(R.id.iv_rotate_right);
        iv_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right runs the same four angles in reverse, 0, 270, 180, 90, so one left tap
                // followed by one right tap returns to the start.
                if (iv_imageuri.getRotation() == 0.0f) {
                    iv_imageuri.setRotation(270.0f);
                } else if (iv_imageuri.getRotation() == 270f) {
                    iv_imageuri.setRotation(180.0f);
                } else if (iv_imageuri.getRotation() == 180.0f) {
                    iv_imageuri.setRotation(90.0f);
                } else if (iv_imageuri.getRotation() == 90.0f) {
                    iv_imageuri.setRotation(0.0f);
                }

            }
        });

        ImageView iv_done = (ImageView) dialog.findViewById(R.id.iv_done);
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is rebuilt from the on-screen rotated view, not from this file, and
                // saveImage replaces the file only once the new one is written.
                // The bitmap has the laid-out size of the frame view, so the saved image takes the
                // frame's screen size rather than the original pixel size.
                Bitmap b = getBitmapFromView(dialog.findViewById(R.id.frm));
                saveImage(b);
                // The album is read again after saving so the pager shows the rewritten file, and
                // a new adapter is built because the list is a new object.
                gallerylist = application.getImageByAlbum(getIntent().getStringExtra("GalleryPath"));
                dialog.dismiss();
                imagePagerAdapter = new ImagePagerAdapter(GalleryImageShowActivity.this, gallerylist);
                viewPager.setAdapter(imagePagerAdapter);
                // Returns to the start page from the intent, not to the page that was rotated.
                viewPager.setCurrentItem(galleryposition);

            }
        });
        dialog.show();
    }

    private void saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        // The target is chosen by viewPagerposition, the same index the rotate dialog previewed.
        File myImageFile = new File(gallerylist.get(viewPagerposition).getImagePath());
        String path = gallerylist.get(viewPagerposition).getImagePath();
        // The temporary file sits beside the image with ".tmp" appended to its full path.
        File newImageFile = new File(path + ".tmp");

        try (FileOutputStream out = new FileOutputStream(newImageFile)) {
            // JPEG at quality 100, written beside the image and then renamed over it, so a failed
            // write leaves the original in place.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            newImageFile.renameTo(myImageFile);

            // The media scanner is pointed at the original path, which now holds the rotated
            // image.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

        } catch (Exception e) {
            // Any failure is only printed; the dialog still closes and the album is still
            // reloaded.
            e.printStackTrace();
        }
    }

    /**
     * Sends the current image as a file Uri in an ACTION_SEND intent, and the chooser lets the
     * user pick the receiving app.
     */
    private void share() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gallerylist.get(viewPagerposition).getImagePath())));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    public Bitmap getBitmapFromView(View view) {
        // The bitmap takes the view's laid-out width and height, so the view must already be
        // measured; Bitmap.createBitmap throws for a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Stores the bitmap in the MediaStore images table under the title "Title" and returns the
     * content Uri string it reports, parsed into a Uri.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds one page per ImageData in the list it holds, each inflated from vp_image with the
     * image loaded from its path.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        Context context;
        private ArrayList<ImageData> gallerylist;
        LayoutInflater inflater;


        public ImagePagerAdapter(Context context, ArrayList<ImageData> gallerylist) {
            this.context = context;
            this.gallerylist = gallerylist;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are cast to LinearLayout here, so the root of vp_image must be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            // The count is read straight from the list, so the pager sees a removal only after
            // notifyDataSetChanged.
            return gallerylist.size();
        }

        // Every page is rebuilt after notifyDataSetChanged, so a deleted image's page does not
        // stay on screen.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand so this method
            // controls when the page joins the pager.
            View itemView = inflater.inflate(R.layout.vp_image, container, false);

            // This field is overwritten on every page created, so it holds the most recently built
            // page, which the pager may have built ahead of the visible one.
            pageImageView = (ImageView) itemView.findViewById(R.id.iv_imgview);
            pageImageView.setImageURI(Uri.parse(gallerylist.get(position).getImagePath()));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, so identity comparison matches a page
            // to its view.
            return view == object;
        }

        /**
         * Swaps in a different list and rebuilds every page, since getItemPosition returns
         * POSITION_NONE.
         */
        public void reset(ArrayList<ImageData> gallerypreview){
            this.gallerylist=gallerypreview;
            notifyDataSetChanged();
        }
    }


}
