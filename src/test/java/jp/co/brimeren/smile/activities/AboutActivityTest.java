/*
 * Checks which bundled HTML page AboutActivity loads into its WebView for a given default locale.
 * Only ja_JP gets the about-ja page; en_US and plain ja get the default about page. The default
 * locale is process-wide, so the value captured when the test object is built is restored after
 * each test.
 */
package jp.co.brimeren.smile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import jp.co.brimeren.smile.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Sets the default locale before setup so the activity sees it when choosing the page. The URL
     * comes from the WebView shadow's record of its last load.
     */
    private String loadedPage(Locale locale) {
        Locale.setDefault(locale);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        return shadowOf((WebView) about.findViewById(R.id.wvAbout)).getLastLoadedUrl();
    }

    @Test
    public void showsTheJapanesePageForJaJpOnlyAndTheBundledPageOtherwise() throws Exception {
        assertEquals("file:///android_asset/about-ja/index.html", loadedPage(Locale.JAPAN));
        assertEquals("file:///android_asset/about/index.html", loadedPage(Locale.US));
        // Locale.JAPANESE has language ja but no country, so this shows the country JP is needed
        // too.
        assertEquals("file:///android_asset/about/index.html", loadedPage(Locale.JAPANESE));
        // both pages are bundled
        Robolectric.buildActivity(AboutActivity.class).get().getAssets().open("about-ja/index.html").close();
        Robolectric.buildActivity(AboutActivity.class).get().getAssets().open("about/index.html").close();
    }
}
