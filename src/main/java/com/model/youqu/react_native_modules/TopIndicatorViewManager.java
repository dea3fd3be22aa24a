/*
 * Registers the native TabIndicator view with React Native under the name "TabIndicator" and maps
 * three JavaScript props onto it. Each created view reports tab taps through
 * EventSender.sendMyNotificationAction. The event is a map whose name is "selectPage" and whose
 * page is the tapped index. The tabs, selected_index and notification_dots props are applied only
 * when non-null, so a null prop leaves the view as it was.
 */
package com.model.youqu.react_native_modules;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.model.youqu.views.TabIndicator;

import java.util.ArrayList;

public class TopIndicatorViewManager extends SimpleViewManager<TabIndicator> {

    @Override
    public String getName() {
        return "TabIndicator";
    }

    @Override
    protected TabIndicator createViewInstance(final ThemedReactContext reactContext) {
        TabIndicator tabIndicator = new TabIndicator(reactContext);
        tabIndicator.setOnTopIndicatorListener(new TabIndicator.OnTopIndicatorListener() {

            @Override
            public void onIndicatorSelected(int index) {
                WritableMap event = new WritableNativeMap();
                event.putString("name", "selectPage");
                event.putInt("page", index);
                EventSender.sendMyNotificationAction(reactContext, event);
            }
        });

        return tabIndicator;
    }

    @ReactProp(name = "tabs")
    public void setTabs(TabIndicator view, @Nullable ReadableArray tabNames) {
        if (tabNames != null) {
            // Copies the bridge array into a Java list of labels, keeping the order.
            ArrayList<String> tabNameArray = new ArrayList<>();
            int size = tabNames.size();
            for (int i = 0; i < size; i++) {
                tabNameArray.add(tabNames.getString(i));
            }
            view.setListTabLabel(tabNameArray);
        }
    }

    @ReactProp(name = "selected_index")
    public void setSelectedIndex(TabIndicator view, @Nullable Integer index) {
        if (index != null) {
            view.setTabsDisplay(index);
        }
    }

    @ReactProp(name = "notification_dots")
    public void setNotificationDots(TabIndicator view, @Nullable ReadableArray dots) {
        if (dots != null) {
            int size = dots.size();
            boolean[] visibleValues = new boolean[size];
            for (int i = 0; i < size; i++) {
                // Only the value 1 shows a dot, so [1, 0, 2] becomes [true, false, false]; the
                // array length sets how many flags the view receives.
                visibleValues[i] = dots.getInt(i) == 1;
            }
            view.setDotsVisible(visibleValues);
        }
    }
}
