/*
 * Pins down the image URLs that ImageUtils builds from an id, a revision number, an image type and
 * a scale. The scale suffix depends on the pair of type and percent, and any pair outside its
 * table falls back to the full-size name. The JSON variant reads id, type and update_time from the
 * object and returns null when a field it needs is absent.
 */
package com.lannevan.lib.dlp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class ImageUtilsTest {

    @Test
    public void scaleSuffixesFollowTheType() {
        assertEquals("/img/3/123_1.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_SUB_2, ImageUtils.PERCENT_1_3));
        assertEquals("/img/3/123_5.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_SUB_2, ImageUtils.PERCENT_1_10));
        assertEquals("/img/3/123_1.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_SUB_4, ImageUtils.PERCENT_1_5));
        assertEquals("/img/3/123_3.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_SUB_4, ImageUtils.PERCENT_1_10));
        // The thumbnail of a main image is suffix _4, and the host is put in front of the path.
        assertEquals("http://h/img/3/123_4.jpg?r=9", new Image(123, "main", 9).urlThumb("http://h"));
    }

    @Test
    public void otherTypesAndPercentsFallBackToFullSize() {
        assertEquals("/img/3/123.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_SUB_4, ImageUtils.PERCENT_1_3));
        assertEquals("/img/3/123.jpg?r=9", ImageUtils.url(123, 9, ImageUtils.IMAGE_TYPE_MAIN, ImageUtils.PERCENT_1_8));
        assertEquals("/img/0/40_src.jpg?r=7", ImageUtils.urlSrc(40, 7));
    }

    @Test
    public void jsonImagesNeedIdAndUpdateTime() throws Exception {
        JSONObject image = new JSONObject("{\"id\":57,\"type\":\"sub2\",\"update_time\":100}");
        assertEquals("/img/7/57_2.jpg?r=100", ImageUtils.url(image, ImageUtils.PERCENT_1_4));
        assertEquals("/img/7/57.jpg?r=100", ImageUtils.url(image));
        // Without update_time there is no revision for the r parameter, so the result is null.
        assertNull(ImageUtils.url(new JSONObject("{\"id\":57}")));
    }
}
