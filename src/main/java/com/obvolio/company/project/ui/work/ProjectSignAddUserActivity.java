/*
 * Shows a selectable list built from the fixed NAMES array and keeps the submit label showing how
 * many entries are picked. ProjectSignAddUserAdapter reports each change through callback, which
 * stores the latest selection and refreshes the count. Pressing submit only shows the chosen names
 * in a long toast; nothing is returned or sent.
 */
package com.obvolio.company.project.ui.work;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectSignAddUserAdapter;
import com.obvolio.company.project.adapter.i.SelectedCallback;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择
 */
public class ProjectSignAddUserActivity extends BaseActivity implements SelectedCallback {
    private RecyclerView recyclerView;
    private ProjectSignAddUserAdapter mAdapter;
    private List<ContactsBean> contactsBeans;
    /**
     * Null until the adapter first calls callback; after that it holds whatever list the adapter
     * last passed.
     */
    private List<ContactsBean> selectList;

    //获取姓名
    public static final String[] NAMES = new String[]{
            "宋江", "卢俊义", "吴用", "公孙胜", "关胜",
            "林冲", "秦明", "呼延灼", "花荣", "柴进",
            "李应", "朱仝", "鲁智深", "武松", "董平",
            "张清", "杨志", "徐宁", "索超", "戴宗",
            "刘唐", "李逵", "史进", "穆弘", "雷横",
            "李俊", "阮小二", "张横", "阮小五", "张顺",
            "阮小七", "杨雄", "石秀", "解珍", "解宝",
            "燕青", "朱武", "黄信", "孙立", "宣赞",
            "郝思文", "韩滔", "彭玘", "单廷珪", "魏定国",
            "萧让", "裴宣", "欧鹏", "邓飞", "燕顺",
            "杨林", "凌振", "蒋敬", "吕方", "郭 盛",
            "安道全", "皇甫端", "王英", "扈三娘", "鲍旭",
            "樊瑞", "孔明", "孔亮", "项充", "李衮",
            "金大坚", "马麟", "童威", "童猛", "孟康",
            "侯健", "陈达", "杨春", "郑天寿", "陶宗旺",
            "宋清", "乐和", "龚旺", "丁得孙", "穆春",
            "曹正", "宋万", "杜迁", "薛永", "施恩",
            "周通", "李忠", "杜兴", "汤隆", "邹渊",
            "邹润", "朱富", "朱贵", "蔡福", "蔡庆",
            "李立", "李云", "焦挺", "石勇", "孙新",
            "顾大嫂", "张青", "孙二娘", "王定六", "郁保四",
            "白胜", "时迁", "段景柱", "&张三", "11级李四",
            "12级小明", "乐加", "曾经","曾阿牛"
    };

    @Override
    protected void initViews() {
        setTitleText2(R.string.public_choose);
        // The count starts at 0 and is rewritten on each selection callback.
        setRightText2(String.format(getString(R.string.public_submit_by_num), 0));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initDatas() {
        contactsBeans = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            ContactsBean book = new ContactsBean();
            // Ids run from 0 to NAMES.length - 1, so they are unique.
            book.setId(i);
            book.setName(NAMES[i]);
            book.setSelected(false);//默认是false
            contactsBeans.add(book);
        }

        mAdapter = new ProjectSignAddUserAdapter(contactsBeans);
        mAdapter.setCallback(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Nothing happens when no one is picked. Otherwise the names are joined with a trailing
        // space each; picking the first two gives "宋江 卢俊义 ".
        if(selectList != null && selectList.size() > 0){
            String name = "";
            for(int i=0; i<selectList.size(); i++){
                name += selectList.get(i).getName() + " ";
            }
            ToastUtils.showLong(name);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_sign_add_user;
    }

    @Override
    public void callback(List<ContactsBean> selectList) {
        // Keeps the adapter's list itself, so the label count and the later toast reflect the
        // latest report.
        this.selectList = selectList;
        setRightText2(String.format(getString(R.string.public_submit_by_num), selectList.size()));
    }
}
