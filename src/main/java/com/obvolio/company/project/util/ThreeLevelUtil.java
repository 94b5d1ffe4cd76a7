/*
 * Fetches a three-level organisation list over HTTP and shows it in a three-column
 * OptionsPickerView. It reports the picked leaf's value and label, plus the three picked ids, to a
 * caller's listener. show() requests the data, replaces beanList1, then clears and refills
 * beanList2 and beanList3 through initData before building the picker. The lists and the last
 * selection live in the one shared instance. Empty branches are padded with placeholder entries
 * whose id or value is -1, so each column has at least one item.
 */
package com.obvolio.company.project.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ThreeLevelListBean;

import java.util.ArrayList;
import java.util.List;

public class ThreeLevelUtil {

    private static ThreeLevelUtil instance;
    private Context context;
    private OptionsPickerView pickerView;

    /**
     * Holds the picked level-1 id, level-2 id and level-3 value, in that order. The same list
     * object goes to the listener and is cleared on the next pick, so a caller that keeps it sees
     * it change.
     */
    private List<Integer> organIds = new ArrayList<>();
    private List<ThreeLevelListBean> beanList1 = new ArrayList<>();
    private List<List<ThreeLevelListBean.ChildrenBeanX>> beanList2 = new ArrayList<>();
    /**
     * beanList2[i] holds the children of beanList1[i], and beanList3[i][j] holds the children of
     * beanList2[i][j].
     */
    private List<List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>>> beanList3 =new ArrayList<>();

    public interface OnSelectListener {
        void onSelect(int user_id, String userName,List<Integer> organIds);
    }

    /**
     * The last valid pick. user_id is reset to 0 when a placeholder is chosen, while name keeps
     * the previous label.
     */
    private int user_id;
    private String name;

    private ThreeLevelUtil(Context context) {
        this.context = context;
    }

    /**
     * One instance; each call points it at the caller's Context, where the picker shows. The
     * lists are rebuilt on every show.
     */
    public static ThreeLevelUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ThreeLevelUtil.class) {
                if (instance == null) {
                    instance = new ThreeLevelUtil(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }

    public void show(OnSelectListener listener) {
        // Everything after the request runs in its callback, so the picker appears only once data
        // arrives. The reply is turned back into JSON and parsed as a ThreeLevelListBean array.
        HttpsUtil.getInstance(context).getThreeLevelList(data -> {
            beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(data), ThreeLevelListBean.class);
            // initData only appends, so without these clears a second show() would stack new rows
            // after the old ones and break alignment with the new beanList1.
            beanList2.clear();
            beanList3.clear();
            initData();

            //配置自定义样式
            pickerView =new OptionsPickerBuilder(context, (options1, options2, options3 ,v) -> {
                //返回的分别是三个级别的选中位置
                organIds.clear();
                // options1 to options3 are positions in the aligned lists. Level three contributes
                // getValue(), not an id.
                organIds.add(beanList1.get(options1).getId());
                organIds.add(beanList2.get(options1).get(options2).getId());
                organIds.add(beanList3.get(options1).get(options2).get(options3).getValue());

                // Value -1 marks a padded placeholder. In that case the listener is not called,
                // but organIds has already been refilled, including the -1.
                if (beanList3.get(options1).get(options2).get(options3).getValue() == -1) {
                    ToastUtils.showShort("请重新选择");
                    user_id = 0;
                } else {
                    user_id = beanList3.get(options1).get(options2).get(options3).getValue();
                    name = beanList3.get(options1).get(options2).get(options3).getLabel();

                    listener.onSelect(user_id,name,organIds);
                }
            })
                    .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                    .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                    .build();
            // The three lists must already be aligned here, because the picker reads them by
            // position.
            pickerView.setPicker(beanList1, beanList2, beanList3);//设置选项数据
            pickerView.show(true);//显示选择器
        });
    }

    /**
     * Builds beanList2 and beanList3 parallel to beanList1. Index i in each holds the children of
     * beanList1[i], because the picker expects all three lists aligned by position.
     */
    private void initData() {
        // The Runnable is run directly, so initData finishes on the calling thread before the
        // picker is built.
        Runnable runnable = () -> {
            //用来存三级级联数据的临时变量
            List<ThreeLevelListBean.ChildrenBeanX> childrenBeanXS;
            List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>> childrenBeans;

            for (ThreeLevelListBean item1 : beanList1) {
                //临时变量，循环添加一次就是一个item（即a,b,c，循环1次代表在beanList2添加了一条有a1,a2,a3的数据,循环下次就在beanList添加一条有b1，b2，b3的数据）
                childrenBeanXS = new ArrayList<>();
                //循环内先置空临时变量，保证添加一次就是一个item（循环一次就完成了一个a1,a2,a3的添加,再循环添加下个item就添加进去了）
                childrenBeans = new ArrayList<>();

                //下面是一级数据的a的处理方式////////////
                if (CollectionUtils.isEmpty(item1.getChildren())) {
                    //如果为空就给上“空”（即无第二级数据）
                    ThreeLevelListBean.ChildrenBeanX childrenBeanX = new ThreeLevelListBean.ChildrenBeanX();
                    // A level-1 item with no children gets one level-2 placeholder with id -1,
                    // which holds one level-3 placeholder with value -1. This keeps both lower
                    // columns non-empty for that row.
                    childrenBeanX.setId(-1);
                    childrenBeanX.setName("暂无人员");

                    //再给上“空”的第二级“空”的第三级（如果不给，会因为没三级数据而导致长度不对等闪退，所以给上空）
                    List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> item = new ArrayList<>();
                    ThreeLevelListBean.ChildrenBeanX.ChildrenBean childrenBean = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                    childrenBean.setLabel("暂无人员");
                    childrenBean.setValue(-1);
                    item.add(childrenBean);

                    childrenBeanX.setChildren(item);
                    childrenBeanXS.add(childrenBeanX);
                    childrenBeans.add(item);
                }else {
                    //下面是一级数据的a的处理方式////////////
                    for (ThreeLevelListBean.ChildrenBeanX item2 : item1.getChildren()) {
                        // Real level-2 items are added as they are; only their level-3 entries are
                        // copied into new lists.
                        childrenBeanXS.add(item2);

                        //下面是二级数据的a1的处理方式////////////
                        List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> children;
                        children = new ArrayList<>();
                        // A level-2 item without children gets a single value -1 placeholder. For
                        // example, two level-2 items where the second is empty give beanList3[i] =
                        // [first's children, [placeholder]].
                        if (CollectionUtils.isEmpty(item2.getChildren())) {
                            //如果为空就给上“空”
                            ThreeLevelListBean.ChildrenBeanX.ChildrenBean childrenBean = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                            childrenBean.setLabel("暂无人员");
                            childrenBean.setValue(-1);
                            children.add(childrenBean);
                        }else {
                            for (ThreeLevelListBean.ChildrenBeanX.ChildrenBean child : item2.getChildren()) {
                                children.add(child);
                            }
                        }
                        // One entry is added per level-2 item, so beanList3[i] stays the same
                        // length as beanList2[i].
                        childrenBeans.add(children);
                    }
                }

                beanList2.add(childrenBeanXS);
                beanList3.add(childrenBeans);
            }
        };
        runnable.run();
    }

}
