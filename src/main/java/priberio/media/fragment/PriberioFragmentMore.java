/*
 * Shows one of two fixed app promotion cards inside a container and swaps which card appears each
 * time the fragment becomes visible. onCreateView must run first, because it stores the container
 * that fragmentBecameVisible clears and refills. fragmentBecameVisible inflates a fresh card
 * layout, initAppAds fills that card for the chosen app and wires a click listener, and the
 * listener opens a store link through openLink. The choice is held in a static field, so the
 * alternation is shared by every instance in the process.
 */
package priberio.media.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import priberio.media.statusdownloader.R;
import priberio.media.utility.Priberio_FragmentInterface;
import priberio.media.utility.Priberio_Utility;

public class PriberioFragmentMore extends Priberio_BaseFragment implements Priberio_FragmentInterface {
    private String blender_app_content = "Photo Blender create double-exposed images by blending two photos, or create multi-exposed images by repeating blend steps with a different photo each time.";
    private String blender_app_name = "Photo Blender";
    /**
     * Static, so the next card choice survives the fragment being recreated; 0 selects the flower
     * card and 1 the blender card.
     */
    private static int what_to_display = 0;
    /**
     * Set in onCreateView and reused as the parent of each freshly inflated card.
     */
    private FrameLayout layoutContainerMore;
    private int display_ads = 2;
    private int display_blender_app = 1;
    private int display_flower_app = 0;
    private String flower_app_content = "Flower Crown which you like to add in your face photo and drag and you can also change the size of that Flower Crown with finger touch..";
    private String flower_app_name = "Flower Crown";
    ImageView imageViewThumbDetails,imgAppIcon;
    TextView txtAppName,txtContent;
    View layoutHeaderDetails,layoutOnPlay;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.priberio_status_fragement_more, container, false);
        layoutContainerMore = v.findViewById(R.id.layoutContainerMore);
        return v;
    }

    /**
     * Looks its views up inside the card that was just added to layoutContainerMore, so it must
     * run after addView. A value of what that matches neither app leaves the texts, icon and click
     * listener unset.
     */
    private void initAppAds(int what){
        Log.d("myWhat",what +"");
        imageViewThumbDetails = layoutContainerMore.findViewById(R.id.imageViewThumbDetails);
        txtAppName = layoutContainerMore.findViewById(R.id.txtAppName);
        txtContent = layoutContainerMore.findViewById(R.id.txtContent);
        imgAppIcon = layoutContainerMore.findViewById(R.id.imgAppIcon);
        layoutOnPlay = layoutContainerMore.findViewById(R.id.layoutOnPlay);
        layoutOnPlay.setBackgroundResource(Priberio_Utility.getClickableBG(getActivity()));
        if (what == display_flower_app) {
            Glide.with(getActivity()).load(R.drawable.img_video_app).into(imageViewThumbDetails);
            txtAppName.setText(flower_app_name);
            txtContent.setText(flower_app_content);
            imgAppIcon.setImageResource(R.drawable.ic_flower);
            layoutOnPlay.setOnClickListener(new onFlowerClick());
        }else if (what == display_blender_app){
            Glide.with(getActivity()).load(R.drawable.img_petrol).into(imageViewThumbDetails);
            txtAppName.setText(blender_app_name);
            txtContent.setText(blender_app_content);
            imgAppIcon.setImageResource(R.drawable.ic_blender);
            layoutOnPlay.setOnClickListener(new onBlenderClick());
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // Trace from the start value 0: the first call shows the flower card and stores 1, the
        // next shows the blender card and stores 0, and so on.
        if (what_to_display == display_flower_app){
            // The old card is removed before a new one is added, so the container never holds more
            // than one card.
            layoutContainerMore.removeAllViews();
            layoutContainerMore.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_display_app_as_ads,layoutContainerMore,false));
            initAppAds(what_to_display);
            what_to_display = display_blender_app;
        }else if (what_to_display == display_blender_app){
            layoutContainerMore.removeAllViews();
            layoutContainerMore.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_display_app_as_ads,layoutContainerMore,false));
            initAppAds(what_to_display);
            what_to_display = display_flower_app;
        }else{
            // Any other stored value resets the choice to the flower card for the next call and
            // leaves the container empty this time.
            what_to_display = display_flower_app;
            layoutContainerMore.removeAllViews();
        }
    }

    /**
     * Any failure to parse the link or to start an activity for it is caught and ignored, so the
     * tap simply does nothing.
     */
    private void openLink(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
        }
    }
    class onFlowerClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openLink("market://details?id="+ "com.example.flowercrown");
        }
    }
    class onBlenderClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openLink("market://details?id="+ "com.example.photoblender");
        }
    }
}
