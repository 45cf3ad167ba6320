/*
 * Supplies a status bar image and text for the online status reported by an OnlineStatusTracker,
 * and fires a change whenever that status changes. Images are loaded lazily, one per status, and
 * kept until dispose releases them and stops listening.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

import org.eclipse.swt.graphics.Image;

public class StatusBarIndicator extends PropertyGroup implements StatusListener {
    /**
     * Indexed by the status ordinal, so the order must follow EOnlineStatus, and there must be at
     * least as many entries as that enum has constants.
     */
    private static final String[] IMAGE_PATHS = { "statusbar/light_yellow.png", "statusbar/light_red.png", "statusbar/light_yellow.png", "statusbar/light_green.png" };

    private CountedImage[] indicators = new CountedImage[4];

    private OnlineStatusTracker statusService;
    
    public StatusBarIndicator() {
        super("");
        statusService = new OnlineStatusTracker(DataApplication.getCurrentFrontend());
        statusService.addListener(this);
    }

    public Image getStatusImage() {
        // Each status image is loaded on first use and reused afterwards; this must not be called
        // after dispose, which clears the array.
        int index = statusService.getOnlineStatus().ordinal();
        CountedImage i = indicators[index];
        if(i==null) {
            i = new ImageLoader3(IMAGE_PATHS[index]).load();
            indicators[index] = i;
        }
        return i.getImage();
    }

    public String getStatusText() {
        switch (statusService.getOnlineStatus()) {
        case CONNECTING:
            return LocalizedMessages.getString("StatusFacade.2");
        case SERVER_ONLY:
            return LocalizedMessages.getString("StatusFacade.4");
        case ONLINE:
            return LocalizedMessages.getString("StatusFacade.5");
        default:
            // Any status other than the three above gets this default text.
            return LocalizedMessages.getString("StatusFacade.3");
        }
    }

    @Override
    public void onStatusChanged(EOnlineStatus status) {
        fireChanged();
    }
    
    public void dispose() {
        for (CountedImage i : indicators)
            if(i!=null)
                i.dispose();
        // Dropping the array after disposing ensures the released images are not handed out again.
        indicators = null;
        statusService.removeListener(this);
    }
}
