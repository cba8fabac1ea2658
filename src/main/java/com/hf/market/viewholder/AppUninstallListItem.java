/*
 * Renders one installed package as a row with label, icon and version name, plus an uninstall
 * button. The constructor caches the PackageManager and bind stores the PackageInfo and fills the
 * views. A click on the button asks PackageUtils to uninstall the stored package.
 */
package com.hf.market.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.market.utils.PackageUtils;
import com.hf.mkqdkt.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.holder_app_list_uninstall_item)
public class AppUninstallListItem extends LinearLayout{

    @ViewById(R.id.list_img)
    ImageView imgView;

    @ViewById(R.id.list_title)
    TextView titleView;

    @ViewById(R.id.list_desc)
    TextView descView;

    private PackageManager pm;

    private PackageInfo packageInfo;

    public AppUninstallListItem(Context context) {
        super(context);
        pm = context.getPackageManager();
    }

    public void bind(PackageInfo packageInfo){
        this.packageInfo = packageInfo;

        // Label and icon are loaded through the PackageManager on every bind, on the calling
        // thread.
        titleView.setText(packageInfo.applicationInfo.loadLabel(pm));
        imgView.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        descView.setText(packageInfo.versionName);
    }

    @Click(R.id.btn_uninstall)
    void uninstall(){
        // A click before any bind does nothing, since no package is stored yet.
        if(packageInfo != null)
            PackageUtils.uninstallPackage(getContext(), packageInfo.packageName);
    }
}
