/*
 * Builds the fixed game configuration and screen holder used across the app, and applies the
 * shared background to each screen. createHolder first fills the holder's config from
 * buildLayoutConfig, which includes the prize tiers from createPrizeTiers. It then derives the
 * display from that config and creates graphics only for qualifying users. applyLayout is the
 * static call each fragment here makes on its inflated view.
 */
package com.jallevo.auozlotto;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.GraphicManager;
import com.jallevo.educatednumbers.InfoDataHelper;
import com.jallevo.educatednumbers.LayoutFactory;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.ScreenLayout;

import java.util.HashMap;

public class ScreenHelper {
	
	/**
	 * Static flag that the fragments pass to the backup, restore and draw list helpers.
	 */
	public static boolean debugMode = false;
	protected static final float[] factors = new float[] { 	0.7f,
															0.8f,
															0.8f,
															0.8f,
															0.8f,
															0.85f,
															0.75f,
															0.85f};
    ScreenHelper(){
		
    }

    /**
     * Returns a new config object on each call, with numbersCount 7, maxNumber 45, nine prize
     * tiers, default settings and no listener.
     */
    private ScreenLayout.Config buildLayoutConfig() {

        ScreenLayout.Config layoutDataConfig = new ScreenLayout.Config();

        layoutDataConfig.settings = CommonUtils.createSettings(null);
        layoutDataConfig.customSettings = false;


        layoutDataConfig.mainLayout = LayoutFactory.getLayout(R.layout.generate_main_container_ver_1c);
        layoutDataConfig.appCode = 1071;
        layoutDataConfig.containerType = 0;

        layoutDataConfig.itemCount = 30;
        layoutDataConfig.statsCount = 5;
        layoutDataConfig.numbersCount = 7;
        layoutDataConfig.userNumbersCount = 7;
        layoutDataConfig.statsNumbersCount = 7;
        layoutDataConfig.startTab = 0;
        layoutDataConfig.numberOffset = 0;
        layoutDataConfig.maxNumber = 45;
        layoutDataConfig.extraMaxNumber = 0;
        layoutDataConfig.showExtraBall = false;
        layoutDataConfig.showStats = true;
        layoutDataConfig.extraNumbersCount = 2;
        layoutDataConfig.showFavorites = true;
        layoutDataConfig.showHistory = true;

        layoutDataConfig.prizeTiers = createPrizeTiers();
        layoutDataConfig.listener = null;

        layoutDataConfig.versionCodes = new HashMap<String, Integer>();
        layoutDataConfig.versionCodes.put("0.9", 333);
        layoutDataConfig.versionCodes.put("9.1", 9999);

        return layoutDataConfig;
    }

    /**
     * Returns four colors: the first from jockerColor2, and the other three all numbersTitleColor.
     */
    static int[] getColors(Context context){
        return new int[] {context.getResources().getColor ( R.color.jockerColor2),
                            context.getResources().getColor ( R.color.numbersTitleColor),
                            context.getResources().getColor ( R.color.numbersTitleColor),
                            context.getResources().getColor ( R.color.numbersTitleColor)
                        };
    }

    /**
     * Index 0 is the lowest tier and index 8 the top one, ascending by matched numbers and then by
     * extra numbers. For example, 9th needs 3 plus 1 extra, while 1st needs all 7 with no extra.
     */
    private PrizeTier[] createPrizeTiers() {
        PrizeTier[] tiers = new PrizeTier[9];

        tiers[8] = new PrizeTier();
        tiers[8].name = "1st";
        tiers[8].numbers = 7;
        tiers[8].extraNumbers = 0;

        tiers[7] = new PrizeTier();
        tiers[7].name = "2nd";
        tiers[7].numbers = 6;
        tiers[7].extraNumbers = 1;

        tiers[6] = new PrizeTier();
        tiers[6].name = "3rd";
        tiers[6].numbers = 6;
        tiers[6].extraNumbers = 0;

        tiers[5] = new PrizeTier();
        tiers[5].name = "4th";
        tiers[5].numbers = 5;
        tiers[5].extraNumbers = 2;

        tiers[4] = new PrizeTier();
        tiers[4].name = "5th";
        tiers[4].numbers = 5;
        tiers[4].extraNumbers = 1;

        tiers[3] = new PrizeTier();
        tiers[3].name = "6th";
        tiers[3].numbers = 5;
        tiers[3].extraNumbers = 0;

        tiers[2] = new PrizeTier();
        tiers[2].name = "7th";
        tiers[2].numbers = 4;
        tiers[2].extraNumbers = 0;

        tiers[1] = new PrizeTier();
        tiers[1].name = "8th";
        tiers[1].numbers = 3;
        tiers[1].extraNumbers = 2;

        tiers[0] = new PrizeTier();
        tiers[0].name = "9th";
        tiers[0].numbers = 3;
        tiers[0].extraNumbers = 1;

        return tiers;
    }
    /**
     * Only the background is set here, picked by the display's freeVersion flag, so holder.display
     * must already be set.
     */
    static void applyLayout(ScreenLayout holder, GraphicManager graphicManager, View root, int activityCode){

        GraphicManager.applyBackground(holder.display.freeVersion, graphicManager, root);

    }



    /**
     * Order matters here: the display is created from holder.config, so the config must be
     * assigned first.
     */
    ScreenLayout createHolder(int displayType, Context context, InfoDataHelper infoDataHelper  ) {

        ScreenLayout holder=new ScreenLayout();

            holder.config = buildLayoutConfig();
            holder.display = LayoutFactory.createDisplay(displayType, holder.config);
            // Graphics exist for the free version or when the saved user level is below 4. With no
            // saved level, the default of 1 qualifies; otherwise graphics stay null.
            holder.graphics = (holder.display.freeVersion || (CommonUtils.getPreferences(context).getInt("savedUserLevel", 1) < 4)) ?
                    GraphicManager.create() :
                    null;

            // Registered statically with LayoutFactory rather than stored on the holder.
            LayoutFactory.setInfoDataHelper(infoDataHelper);

        return holder;
    }
}
