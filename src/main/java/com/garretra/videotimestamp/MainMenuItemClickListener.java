/*
 * Routes a tap on a menu row to that entry's own click listener, passing the row view on; the
 * position indexes activity.menuItems, so that list must follow the adapter's row order.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.AdapterView;

import com.garretra.middletier.ui.MenuEntry;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final MainActivity activity;

    MainMenuItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        MenuEntry item = activity.menuItems.get(position);
        View.OnClickListener listener = item.getClickListener();
        listener.onClick(v);
    }
}
