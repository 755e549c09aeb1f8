package com.belvilin.user.pay.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilin.user.R;
import com.belvilin.user.detail.bean.ExtraListBean;
import com.belvilin.bundle.util.ScreenUtils;
import com.belvilin.user.pay.widget.ColorView;

import java.util.List;

/**
 * Shows a car's chosen configuration in a dialog: title, price, exterior and interior colour names
 * with swatches, and a list of extras. Create it with newIntense and call the setters before
 * showing it. onCreateView reads the fields once, so later changes appear only if the view is
 * rebuilt. The fields are never saved to a Bundle, so a dialog recreated by the system shows them
 * empty. onActivityCreated widens the window to the screen width, and the close button dismisses
 * it.
 */
public class ConfigDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ConfigDialogFragment.class.getSimpleName();
    private LinearLayout mConfig;
    private List<ExtraListBean> mConfigList;
    private TextView mConfigItem;
    private String mConfigTitle;
    private TextView mConfigPrice;
    private SpannableString mConfigPriceString;
    private ColorView mUpholstery;
    private ColorView mFacade;
    private TextView mConfigFacadeColorName;
    private TextView mConfigUpholsteryColorName;
    private String mOutColor;
    private String mInnerColor;

    private String mInnerColorCode;
    private String mOutterCOlorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the content view is attached, which is why it comes first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogConfigView = inflater.inflate(R.layout.dialog_config, container, false);

        mConfigItem = (TextView) dialogConfigView.findViewById(R.id.config_dialog_item);
        // A null title leaves the text view empty.
        mConfigItem.setText(mConfigTitle);
        mConfigPrice = (TextView) dialogConfigView.findViewById(R.id.dialog_config_price);
        mConfigPrice.setText(mConfigPriceString);
        mConfigFacadeColorName = (TextView) dialogConfigView.findViewById(R.id.dialog_config_facade_name);
        mConfigUpholsteryColorName = (TextView) dialogConfigView.findViewById(R.id.dialog_config_upholstery_name);
        mConfigFacadeColorName.setText(mOutColor);
        mConfigUpholsteryColorName.setText(mInnerColor);
        mUpholstery = (ColorView) dialogConfigView.findViewById(R.id.dialog_config_uphostery_color);
        // Colour codes go straight to ColorView.setCarColor as given.
        mUpholstery.setCarColor(mInnerColorCode);
        mFacade = (ColorView) dialogConfigView.findViewById(R.id.dialog_config_facade_color);
        mFacade.setCarColor(mOutterCOlorCode);
        mConfig = (LinearLayout) dialogConfigView.findViewById(R.id.configContent);
        // A null or empty list adds no rows; views already in configContent from the layout are
        // kept.
        if (mConfigList != null && mConfigList.size() > 0)
            for (int i = 0; i < mConfigList.size(); i++) {
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Padding is in raw pixels, not dp.
                tv.setPadding(10, 10, 10, 10);
                // E.g. name "Sunroof" gives "◇ Sunroof", length 9; the span below colours index 0
                // orange and indexes 1 to 9 grey, including the space.
                String configText = "◇ " + mConfigList.get(i).getName();
                int length = configText.length();
                SpannableString spannableString = new SpannableString(configText);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EC6238")),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")),
                        1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Scale 1f leaves the marker at the normal size.
                spannableString.setSpan(new RelativeSizeSpan(1f),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 14sp applies to the whole row; the spans change colour only.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setText(spannableString);
                mConfig.addView(tv);
            }
        dialogConfigView.findViewById(R.id.dialog_config_close).setOnClickListener(this);
        return dialogConfigView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window sizing is done here because the dialog's window exists by this point.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.white);

        int[] screenParams = ScreenUtils.getScreenParams(getActivity());
        WindowManager.LayoutParams llp = window.getAttributes();
        // Uses element 0 of the array from ScreenUtils.getScreenParams as the width; the height is
        // left as it was.
        llp.width = screenParams[0];
        window.setAttributes(llp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Plain constructor with no arguments Bundle; all data comes through the setters.
     */
    public static ConfigDialogFragment newIntense() {
        return new ConfigDialogFragment();
    }

    public void setConfig(List<ExtraListBean> list) {
        this.mConfigList = list;
    }

    public void setOutColorName(String outColor) {
        this.mOutColor = outColor;
    }

    public void setInnerColorName(String innerColor) {
        this.mInnerColor = innerColor;
    }

    public void setInnerColorCode(String innerColorCode) {
        this.mInnerColorCode = innerColorCode;
    }

    public void setConfigTitle(String configTitle) {
        this.mConfigTitle = configTitle;
    }

    public void setConfigPrice(SpannableString configPrice) {
        this.mConfigPriceString = configPrice;
    }

    public void setOutterCOlorCode(String outterColorCode) {
        this.mOutterCOlorCode = outterColorCode;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so the default branch does
        // nothing.
        switch (v.getId()) {
            case R.id.dialog_config_close:
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
