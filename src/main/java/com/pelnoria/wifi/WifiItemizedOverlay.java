/*
 * Keeps the pins of one map layer, all drawn with the same marker, and on a tap shows an alert
 * with that pin's title and snippet. The ItemizedOverlay base reads the pins through size and
 * createItem, and both index the same list.
 */
package com.pelnoria.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * One layer of map pins sharing a marker; a tap on a pin shows its title and snippet.
 */
public class WifiItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
    private final Context ctx;

    public WifiItemizedOverlay(Drawable marker, Context ctx) {
        // boundCenterBottom anchors the marker at its bottom centre, so the pin's tip sits on the
        // location.
        super(boundCenterBottom(marker));
        this.ctx = ctx;
    }

    public void AddOverlayItem(OverlayItem item) {
        items.add(item);
        // populate makes the base re-read size and createItem; without it, a newly added pin would
        // be neither drawn nor tappable.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    protected boolean onTap(int index) {
        OverlayItem item = items.get(index);
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(item.getTitle());
        dialog.setMessage(item.getSnippet());
        dialog.show();
        // Returning true reports the tap as handled.
        return true;
    }
}
