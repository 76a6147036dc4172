package com.lanrarix.nrm.wheel;

import com.lanrarix.nrm.fragment.CarouselFragment;
import com.lanrarix.nrm.util.ConstantsUtil;

/**
 * The news wheel that the home of the news flavour shows under the carousel: the latest news
 * items, turned one at a time like the carousel's slides.
 */
public class WheelFragment extends CarouselFragment {

    @Override
    public void makeCarouselRequest() {
        makeWheelRequest();
    }

    public void makeWheelRequest() {
        makeSlidesRequest(ConstantsUtil.URL_NEWS);
    }
}
