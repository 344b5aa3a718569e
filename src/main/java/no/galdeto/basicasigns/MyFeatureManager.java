/*
 * Builds the app's fixed list of features and hands it to the client library as a Configuration.
 * The constructor clears and refills a static list, so all instances share one list, and the last
 * instance built supplies its titles and colour from its context. requestConfiguration wraps that
 * list once and returns the same cached object afterwards, while getFeature searches the list by
 * description. Menu features carry a title, icons and a number such as 0, 3 or 4. Non-menu
 * features carry -1, an empty title and zero icon ids.
 */
package no.galdeto.basicasigns;

import android.content.Context;

import galdeto.asign.client.features.Configuration;
import galdeto.asign.client.features.Feature;
import galdeto.asign.client.features.FeatureManager;
import galdeto.asign.client.features.Parameter;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MyFeatureManager implements FeatureManager {

    public MyFeatureManager(Context ctx)
    {
        initialiseAppFeatures(ctx);
    }

    private void initialiseAppFeatures(Context ctx)
    {
        // Clearing stops a second construction from appending another copy of every feature to the
        // shared static list.
        featureList.clear();

        // クイックカメラ -- 写真と動画
        Feature f = new Feature(null, "QUICK_PHOTO_VIDEO", true, true, false,
                0, ctx.getString(R.string.title_activity_snapshot),
                R.drawable.feature_camera, R.drawable.feature_camera_small);
        // Only the quick camera feature gets a main menu colour, read from the resources of the
        // context passed in.
        f.mainMenuColour = ctx.getResources().getColor(R.color.asignGreen);
        featureList.add(f);

        // ギャラリー
        f = new Feature(null, "GALLERY", true, true, false,
                3, ctx.getString(R.string.title_activity_gallery),
                R.drawable.feature_gallery, R.drawable.feature_gallery_small);
        featureList.add(f);

        // 写真
        ArrayList<Parameter> photoParams = new ArrayList<>();

        // 最大解像度
        photoParams.add(new Parameter("MAX_RESOLUTION", "4"));

        // The photo feature is the only one here with a non-null parameter list, and its single
        // parameter holds the string "4".
        f = new Feature(photoParams, "PHOTO", false, true, true,
                -1, ctx.getString(R.string.feature_photo),
                R.drawable.quick_photo, R.drawable.photo_small);

        featureList.add(f);

        // 動画
        f = new Feature(null, "VIDEO", false, true, true,
                -1, ctx.getString(R.string.feature_photo),
                R.drawable.quick_photo, R.drawable.photo_small);

        featureList.add(f);

        // テキストメッセージ
        f = new Feature(null, "TEXT", true, true, true,
                -1, ctx.getString(R.string.title_activity_create_text_message),
                R.drawable.feature_message, R.drawable.feature_message_small);
        featureList.add(f);

        // 書式
        f = new Feature(null, "FORMS", true, true, true,
                4, ctx.getString(R.string.title_activity_forms),
                R.drawable.feature_form, R.drawable.feature_form_small);
        featureList.add(f);

        // Each call appends one more entry, so a description added twice appears twice in the
        // list.
        addNonMenuFeature("FEATURE_MISSION_MANAGEMENT", "");
        addNonMenuFeature("FEATURE_NOTIFICATION_MANAGEMENT", "");
        addNonMenuFeature("FEATURE_USER_ENGAGEMENT", "");

        // MAP_AVAILABLE
        addNonMenuFeature("FEATURE_MAPS_AVAILABLE", "");

        addNonMenuFeature("FEATURE_GOOGLE_MAPS_AVAILABLE", "");

        addNonMenuFeature("FEATURE_NOTIFICATION_MANAGEMENT", "");

        addNonMenuFeature("FEATURE_USER_ENGAGEMENT", "");

        addNonMenuFeature("FEATURE_OBSERVATION_CATEGORY_HIDDEN", "");
        addNonMenuFeature("FEATURE_OBSERVATION_PRIORITY_HIDDEN", "");
    }

    /**
     * Static, so every instance of this class reads and rebuilds the same list.
     */
    private static ArrayList<Feature> featureList = new ArrayList<>();

    private static Configuration sConfig;


    public Configuration requestConfiguration() {

        // The first call fixes the Configuration, and later calls return that same object whatever
        // has happened to featureList since.
        if(sConfig != null)
            return sConfig;
        sConfig = new Configuration(featureList);
        return sConfig;
    }

    /**
     * Adds a feature with no parameters, the given description, -1 and zero icon ids, and with the
     * internal string in the title position; each call in this file passes an empty string there.
     */
    private void addNonMenuFeature(String desc, String internal)
    {
        Feature f = new Feature(null, desc, false, true, true,
                -1, internal, 0, 0);
        featureList.add(f);
    }

    @SuppressWarnings("WeakerAccess")
	public Feature getFeature(String desc)
    {
        // A linear, exact and case-sensitive search by description; the first match in insertion
        // order wins and null is returned when nothing matches. For example, "GALLERY" returns the
        // second entry. desc must not be null, because compareTo would throw.
        for(Feature f : featureList)
        {
            if (f.getDescription().compareTo(desc) == 0)
                return f;
        }

        return null;
    }
}
