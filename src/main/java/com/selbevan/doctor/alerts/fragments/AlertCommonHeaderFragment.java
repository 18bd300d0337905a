/*
 * Header fragment that shows a title, a subtitle and a right-hand action icon. A tap on the icon
 * goes to the registered IAlertHeaderActionListener. setHeaderTitle and hideMenu act only on views
 * that onCreateView has already found, so calls made before that are ignored. The left-action
 * handler closes the hosting activity.
 */
package com.selbevan.doctor.alerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbevan.hcp.connect.R;

public class AlertCommonHeaderFragment extends Fragment {
    private ImageView rightAction;
    public boolean isTablet = true;
    private TextView title;
    private TextView subTitle;
    private IAlertHeaderActionListener listener=null;
    /**
     * Public so hosts can attach it to other views; taps are ignored until a listener is set, and
     * the position passed is always 0.
     */
    public View.OnClickListener onRightActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null)
                return;
            listener.onRightActionClickListener(v,0);
        }
    };

    private View.OnClickListener onLeftActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertCommonHeaderFragment.this.getActivity().finish();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.alert_custom_title, container, false);

        initHeader(v);

        return v;
    }
    @Override
    public void onViewCreated(View view,Bundle b){
        super.onViewCreated(view, b);

    }


    private void initHeader(View v) {
        rightAction = v.findViewById(R.id.header_right);
        title = v.findViewById(R.id.header_title);
        subTitle = v.findViewById(R.id.header_subtitle);
        rightAction.setOnClickListener(onRightActionClickListener);

    }

    /**
     * The subtitle comes first and the title second; a null argument leaves that text unchanged.
     */
    public void setHeaderTitle(String subTitle, String title) {
        if (this.title != null && title != null)
            this.title.setText(title);
        if (this.subTitle != null && subTitle != null)
            this.subTitle.setText(subTitle);

        // The phone styling only applies once the view has been created.
        if (this.subTitle != null && !this.subTitle.getResources().getBoolean(R.bool.IS_TABLET)){
            this.subTitle.setTextColor(this.subTitle.getResources().getColor(R.color.white));
            this.subTitle.setAlpha(0.8f);
        }
    }

    public void setListener(IAlertHeaderActionListener listener) {
        this.listener = listener;
    }

    public interface IAlertHeaderActionListener{
      void onToolbarItemSelected(View v,int position);
      void onRightActionClickListener(View v,int position);
    }

    /**
     * Has no effect before the view has been created.
     */
    public void hideMenu(){
        if (rightAction != null)
            rightAction.setVisibility(View.GONE);
    }

}
