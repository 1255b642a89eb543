/*
 * Inflates one order row and fills it from an Order. The constructor calls init to inflate the
 * layout and bind the child views, and only then can setData be called, as many times as needed.
 * setData maps the order's status code through getStatus, which gives the status label and its
 * colour, and through setBtnStatusBg, which styles the action button. It then loads the avatar
 * image through BitmapUtils and stores the order as the button's tag, so a click handler can get
 * the order back.
 */
package com.learn.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotec.xuema.R;
import com.learn.bean.Order;
import com.learn.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

public class OrderItemView extends RelativeLayout{

    Context context;
    TextView orderNumber;
    TextView orderDate;
    TextView uname;
    TextView subjectName;
    TextView classHour;
    TextView totalPrice;
    TextView price;
    RoundImageView head;
    TextView status;
    /**
     * Public so callers can attach a click listener; setData puts the row's current Order in its
     * tag.
     */
    public Button btn;
    Activity mActivity;
    public OrderItemView(Context context) {
        super(context);
        this.context = context;
        // Must run before setData, which uses the view fields that init assigns.
        init(context);
    }

    /**
     * Codes "4" and "5" get the same drawable background and text, and "0" is styled like "2". Any
     * other code, null included, matches no branch and leaves the button as it was, so a reused
     * row keeps its previous look.
     */
    public void setBtnStatusBg(String status, TextView btn){
        if("1".equals(status)){
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundColor(Color.parseColor("#FC9842"));
            btn.setText("立即支付");
        }else if("2".equals(status)){
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundColor(Color.parseColor("#60C2CF"));
            btn.setText("查看课表");
        }else if("3".equals(status)){
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundColor(Color.parseColor("#99CC99"));
            btn.setText("立即评价");
        }else if("4".equals(status)){
            btn.setBackgroundResource(R.drawable.order_item_btn_bg);
            btn.setTextColor(Color.parseColor("#FC9842"));
            btn.setText("再次购买");
        }else if("5".equals(status)){
            btn.setBackgroundResource(R.drawable.order_item_btn_bg);
            btn.setTextColor(Color.parseColor("#FC9842"));
            btn.setText("再次购买");
        }else if("0".equals(status)){
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundColor(Color.parseColor("#60C2CF"));
            btn.setText("查看课表");
        }
    }

    /**
     * Returns the label and, as a side effect, sets the colour of the given view. Code "0" gets
     * the same text and colour as "1". An unknown or null code returns an empty string and leaves
     * the colour unchanged.
     */
    public String getStatus(String status, TextView text){
        if("1".equals(status)){
            text.setTextColor(Color.parseColor("#FC9842"));
            return "待支付";
        }else if("2".equals(status)){
            text.setTextColor(Color.parseColor("#60C2CF"));
            return "进行中";
        }else if("3".equals(status)){
            text.setTextColor(Color.parseColor("#999999"));
            return "待评价";
        }else if("4".equals(status)){
            text.setTextColor(Color.parseColor("#C6C6C6"));
            return "已结束";
        }else if("5".equals(status)){
            text.setTextColor(Color.parseColor("#000000"));
            return "已关闭";
        }else if("0".equals(status)){
            text.setTextColor(Color.parseColor("#FC9842"));
            return "待支付";
        }
        return "";
    }

    public void setData(BitmapUtils bitmapUtils, Order order){
        orderNumber.setText(order.orderNo);
        orderDate.setText(order.orderDate);
        subjectName.setText(order.courseName);
        classHour.setText("" + order.total + "小时课时");
        // For example, unitPrice 50 and total 3 show as "￥50x3".
        price.setText("￥"+ order.unitPrice + "x" + order.total);
        classHour.setText(order.total + "小时课时");
        totalPrice.setText("￥"+order.totalPrice);
        uname.setText(order.tuname);
        String status = order.status;

        this.status.setText(getStatus(status, this.status));
        setBtnStatusBg(status, btn);
        // The image URL is the R.string.http string resource followed directly by order.tuavatar.
        bitmapUtils.display(head, getContext().getString(R.string.http) + order.tuavatar);
        // Replaced on each call, so a reused row's button always carries the order it shows now.
        btn.setTag(order);
    }

    public void init(Context context){
        // Passing true attaches the inflated children to this layout, which is why findViewById on
        // this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.order_list_item,this, true);
        orderNumber = (TextView) findViewById(R.id.order_item_number_val);
        orderDate = (TextView) findViewById(R.id.order_item_date_val);
        uname = (TextView) findViewById(R.id.order_item_uname);
        subjectName = (TextView) findViewById(R.id.order_item_subject_name);
        classHour = (TextView) findViewById(R.id.order_item_class_hour);
        price = (TextView) findViewById(R.id.order_item_price);
        totalPrice = (TextView) findViewById(R.id.order_item_total_price_val);
        status = (TextView) findViewById(R.id.order_item_status);
        head = (RoundImageView) findViewById(R.id.order_item_head_img);
        btn = (Button) findViewById(R.id.order_list_item_btn);
    }


}
