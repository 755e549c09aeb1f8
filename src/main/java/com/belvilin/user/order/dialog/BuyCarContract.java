/*
 * Shows a car purchase contract in a WebView dialog. On attach, an HTML template is read from the
 * asset contract.txt. In onActivityCreated, the placeholders carInfo, orderSure and itemOne are
 * filled with HTML fragments whose own keyword tokens are replaced by ContractVo values.
 * setContract must be called before the dialog is shown, and onCreate dismisses an instance that
 * lacks it. The filled text is cached in finalResult, so a later onActivityCreated reloads it
 * without rebuilding.
 */
package com.belvilin.user.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvilin.user.R;
import com.belvilin.user.bean.order.ContractCarVO;
import com.belvilin.user.bean.order.ContractVo;
import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 购车合同界面
 */
public class BuyCarContract extends BaseDialogFragment {
    public static final String TAG = BuyCarContract.class.getSimpleName();

    private WebView mContract;
    /**
     * Assigned in onAttach and used by initContract to reach the assets.
     */
    private Context mContext;
    /**
     * Loaded once. Lines are appended without separators, so the line breaks of the asset are
     * dropped.
     */
    private String mContractTemplate;
    private ContractVo mContractVo;
    private WebView mContractWb;
    //合同替换关键字
    private final String CONTRACT_TITLE = "contract_title";
    private final String CONTRACT_OUTER_COLOR = "contract_outer_color";
    private final String CONTRACT_INNER_COLOR = "contract_inner_color";
    private final String CONTRACT_NAKED_PRICE = "contract_naked_price";
    private final String CONTRACT_NAKED_BIG = "contract_naked_big";
    private final String LOGISTICS_PRICE = "logistics_price";
    private final String LOGISTICS_BIG = "logistics_big";

    private final String ALL_PRICE = "all_price";
    private final String PRICE_BIG = "price_big";

    private final String ORDER_DEPOSIT = "orderDeposit";
    private final String CHINA_COST = "ChinaCost";

    /**
     * Car section fragment. Tokens are plain substrings replaced by String.replace, so a token
     * must not occur elsewhere in the fragment or inside a value inserted earlier. Quantity is
     * fixed at 1.
     */
    private final String CAR_INFO = "<p><span>车<i>型</i><i>号</i>：</span><em>" + CONTRACT_TITLE + "</em></p>\n" +
            "<p><span>数<b>量</b>：</span><em>1</em></p>\n" +
            "<p><span>车身颜色：</span><em>" + CONTRACT_OUTER_COLOR + "</em></p>\n" +
            "<p><span>内饰颜色：</span><em>" + CONTRACT_INNER_COLOR + "</em></p>\n" +
            "<p><span>备<b>注</b>：</span><em></em></p>\n" +
            "<p>\n" +
            "<span>车辆价格：</span>\n" +
            "<strong class=\"priceInfo\">\n" +
            "<span>￥</span>\n" +
            "<em class=\"price\">" + CONTRACT_NAKED_PRICE + "</em>\n" +
            "<span>元</span>\n" +
            "</strong>\n" +
            "<strong class=\"priceInfo capital\">\n" +
            "<br/><span>（大写：</span>\n" +
            "<em class=\"large_price\">" + CONTRACT_NAKED_BIG + "</em>\n" +
            "<span>）</span>\n" +
            "</strong>\n" +
            "</p>\n" +
            "<p>\n" +
            "<span>运<b>费</b>：</span>\n" +
            "<strong class=\"priceInfo\">\n" +
            "<span>￥</span>\n" +
            "<em class=\"price\">" + LOGISTICS_PRICE + "</em>\n" +
            "<span>元</span>\n" +
            "</strong>\n" +
            "<strong class=\"priceInfo capital\">\n" +
            "<br/><span>（大写：</span>\n" +
            "<em class=\"large_price\">" + LOGISTICS_BIG + "</em>\n" +
            "<span>）</span>\n" +
            "</strong>\n" +
            "</p>\n" +
            "<p><span>其他说明：</span><strong class=\"remark\"></strong></p>";

    /**
     * Order total clause, filled in figures and in capital form from total_money and
     * total_money_to_rmb.
     */
    private final String ORDER_SURE = "<p> 3.双方确认：本协议项下的车辆订单总价为￥<em class=\"padding\">" + ALL_PRICE + "</em>元（大写：<em class=\"padding\">" + PRICE_BIG + "</em>），" +
            "订单价格包含车价（由车辆实际供应商或厂家开具发票）、代收代付杂费（由供应商或厂家开具收据）、服务费（由乙方开具发票或收据）、运费四部分。</p>";
    /**
     * Deposit clause, filled from deposit and deposit_to_rmb.
     */
    private final String ITEM_ONE = "<p>1.甲方应于本合同签订之日支付购车定金￥<em class=\"padding\">" + ORDER_DEPOSIT + "</em>元（大写：<em class=\"padding\">" + CHINA_COST + "</em>）；</p>\n";

    /**
     * Lets the placeholders be filled only on the first onActivityCreated. After that, finalResult
     * is reused.
     */
    private boolean isInitial = true;
    private String finalResult = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, restore): setContract was not called on this
        // instance, so the dialog does not come back.
        if (mContractVo == null) {
            dismissAllowingStateLoss();
        }
    }

    //页面最先执行该方法
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // initContract reads assets through mContext, so the context must be stored first.
        initContract();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the size is reapplied whenever the dialog comes back to the
        // foreground.
        setDialogWidthScreenRadio(0.7f, Gravity.CENTER, 0.9f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_contract, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated runs after this and loads into this WebView.
        mContractWb = (WebView) view.findViewById(R.id.contractWb);
    }

    //视图创建完成后执行该方法
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a later pass, or with no ContractVo, nothing is rebuilt and finalResult is loaded as
        // it stands. It is the empty string if it was never built.
        if (isInitial && mContractVo != null) {
            String _CarInfo = CAR_INFO;
            // setContract is called before this runs; a recreated dialog without it is dismissed.
            ContractCarVO mContrCarVo = mContractVo.getCar();
            // Without a car object, the title and car price tokens stay in the HTML as literal
            // text. Colours, freight and totals still come from ContractVo.
            if (mContrCarVo != null) {
                String carTitle = mContrCarVo.getTitle();
                // Each null becomes an empty string, because String.replace throws
                // NullPointerException on a null replacement.
                if (carTitle == null) {
                    carTitle = "";
                }
                _CarInfo = _CarInfo.replace(CONTRACT_TITLE, carTitle);

                String carPriceInt = mContrCarVo.getSale_price();
                if (carPriceInt == null) {
                    carPriceInt = "";
                }
                _CarInfo = _CarInfo.replace(CONTRACT_NAKED_PRICE, carPriceInt);

                String carPriceStr = mContrCarVo.getSale_price_to_rmb();
                if (carPriceStr == null) {
                    carPriceStr = "";
                }
                _CarInfo = _CarInfo.replace(CONTRACT_NAKED_BIG, carPriceStr);
            }

            String out_color = mContractVo.getOut_color();
            if (out_color == null) {
                out_color = "";
            }
            _CarInfo = _CarInfo.replace(CONTRACT_OUTER_COLOR, out_color);

            String in_color = mContractVo.getIn_color();
            if (in_color == null) {
                in_color = "";
            }
            _CarInfo = _CarInfo.replace(CONTRACT_INNER_COLOR, in_color);

            String freight = mContractVo.getFreight();
            if (freight == null) {
                freight = "";
            }
            _CarInfo = _CarInfo.replace(LOGISTICS_PRICE, freight);

            String freight_str = mContractVo.getFreight_to_rmb();
            if (freight_str == null) {
                freight_str = "";
            }
            _CarInfo = _CarInfo.replace(LOGISTICS_BIG, freight_str);

            String _OrderSure = ORDER_SURE;
            String orderPrice = mContractVo.getTotal_money();
            if (orderPrice == null) {
                orderPrice = "";
            }
            _OrderSure = _OrderSure.replace(ALL_PRICE, orderPrice);

            String orderPriceStr = mContractVo.getTotal_money_to_rmb();
            if (orderPriceStr == null) {
                orderPriceStr = "";
            }
            _OrderSure = _OrderSure.replace(PRICE_BIG, orderPriceStr);

            String _Item_One = ITEM_ONE;
            String orderDeposit = mContractVo.getDeposit();
            if (orderDeposit == null) {
                orderDeposit = "";
            }
            _Item_One = _Item_One.replace(ORDER_DEPOSIT, orderDeposit);

            String chinaCost = mContractVo.getDeposit_to_rmb();
            if (chinaCost == null) {
                chinaCost = "";
            }
            _Item_One = _Item_One.replace(CHINA_COST, chinaCost);


            // The template must contain the literal words carInfo, orderSure and itemOne. Each
            // occurrence is replaced.
            finalResult = mContractTemplate.replace("carInfo", _CarInfo);
            finalResult = finalResult.replace("orderSure", _OrderSure);
            finalResult = finalResult.replace("itemOne", _Item_One);
            isInitial = false;
        }
        // The encoding is null, so the text is not treated as base64. The charset in the MIME type
        // makes the WebView decode it as UTF-8.
        mContractWb.loadData(finalResult, "text/html; charset=UTF-8", null);

    }

    /**
     * Reads the asset only while no template is held, so a repeated attach keeps the first copy.
     * An IOException is printed and leaves mContractTemplate null.
     */
    private void initContract() {
        if (mContractTemplate == null) {
            InputStream inputStream = null;
            try {
                inputStream = mContext.getResources().getAssets().open("contract.txt");
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mContractTemplate = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //在显示之前就设置
    public void setContract(ContractVo contractVo) {
        // Only the reference is kept; its values are read when onActivityCreated fills the
        // template.
        this.mContractVo = contractVo;
    }

}
