/*
 * Builds the help activity and checks that its pager holds four pages, an intro and three videos,
 * with a line indicator. Moving to page 1 must show a TutorialVideoView whose caption is the first
 * tutorial string.
 */
package studio.peltarix.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midevan.bookeditor.R;
import com.viewpagerindicator.LinePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import studio.peltarix.view.TutorialVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The help pages: an intro, then captioned looping videos, with a line indicator. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheIntroAndThreeVideoPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(help.findViewById(R.id.indicator) instanceof LinePageIndicator);

        pager.setCurrentItem(1);
        // Pages are found by a tag that holds their position.
        TutorialVideoView page = (TutorialVideoView) pager.findViewWithTag(1);
        assertEquals(help.getString(R.string.tutorial_video_1), ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }
}
