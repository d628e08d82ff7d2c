/*
 * Shows a pull-to-refresh list of OWenZi entries fetched through IReport.getWenzi. A refresh bumps
 * the load counter, empties the list and asks for data. The Handler then parses the JSON reply:
 * entries with no picture are added at once, and entries whose image is "cos" go through
 * UtilImage.cosLoad. Their PicHandler adds them only after the bitmap is on disk. The list is
 * shared with the BadAdapter, so each change is followed by notifyDataSetChanged. setContext must
 * be called before the view is created, because the helpers here are built from that context.
 */
package com.example.anizwel.poeticword.Anizwel.WenZiBo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.anizwel.poeticword.Anizwel.Internet.IReport;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
import com.example.anizwel.poeticword.Anizwel.Tool.TTT;
import com.example.anizwel.poeticword.Anizwel.Tool.UtilImage;
import com.example.anizwel.poeticword.R;
import com.example.anizwel.poeticword.Tool.ShareP;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadWenzi_F extends Fragment{
    private OWenZi oWenZi;
    private List<OWenZi> oWenZis;
    private Context context;
    private View view;
    private BadAdapter wAdapter;
    private ListView listView;
    private TwinklingRefreshLayout refresh;
    // 1: idle, 2: refreshing, 3: loading more
    private int on=1;
    private Bitmap bitmap = null;
    private int i = 0;
    /**
     * Counts the loads. A picture asked for by an earlier load, whose list a refresh has cleared
     * since, is not added.
     */
    private int load = 0;
    private Cos    cos;
    private ShareP shareP;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.mine_f,null);
        View();
        return view;
    }

    private void View(){
        // context is null here unless setContext ran first, and ShareP, Cos and the ProgressLayout
        // header are all built from it.
        shareP = new ShareP(context);
        cos = new Cos(context);
        listView = (ListView) view.findViewById(R.id.listview);
        refresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout header = new ProgressLayout(context);
        refresh.setHeaderView(header);
        oWenZis = new ArrayList<>();
        // The adapter is given this same list object, so clearing or adding to oWenZis changes
        // what it shows once notifyDataSetChanged is called.
        wAdapter = new BadAdapter(context, oWenZis);
        wAdapter.setCos(cos);
        wAdapter.setFragmentManager(getFragmentManager());
        listView.setAdapter(wAdapter);
        refresh.startRefresh();
        refresh.setEnableLoadmore(false);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                on = 2;
                // load is bumped before the list is cleared. A PicHandler made during an earlier
                // load then no longer matches, and its late picture stays out of the fresh list.
                load++;
                oWenZis.clear();
                wAdapter.notifyDataSetChanged();
                IReport.getWenzi(handler);
            }
        });
    }

    @Override
    public void onDestroy() {
        oWenZis.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        oWenZis.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        oWenZis.clear();
        super.onDetach();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries a JSON array string. Each object needs all eight keys, or
            // getString throws and the rest of the array is skipped.
            if (msg.what == 1) {
                String r = (String) msg.obj;
                try {
                    JSONArray array = new JSONArray(r);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String u = object.getString("uid");
                        String w = object.getString("wid");
                        String t1 = object.getString("text1");
                        String t2 = object.getString("text2");
                        String t3 = object.getString("text3");
                        String im = object.getString("image");
                        String la = object.getString("label");
                        String oo = object.getString("ocolor");
                        oWenZi = new OWenZi(u, w, t1, t2, t3, im, la, oo);
                        // Entries with a picture are added later, in the order their downloads
                        // finish. For [a(cos), b, c(cos)], b is shown first and a and c follow as
                        // they arrive.
                        if (im.equals("cos")) {
                            // A new PicHandler is made for each entry, so each one captures the
                            // value of load at that moment.
                            UtilImage.cosLoad(cos, oWenZi, new PicHandler(), UtilImage.getImagePath(oWenZi.getUid(), oWenZi.getWid()), UtilImage.getPath("tempimage"), UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                        } else {
                            oWenZis.add(oWenZi);
                            wAdapter.notifyDataSetChanged();
                        }
                    }
                    if (on == 2) {
                        refresh.finishRefreshing();
                        on = 1;
                    }
                    if (on == 3) {
                        refresh.finishLoadmore();
                        on = 1;
                    }
                } catch (JSONException j) {
                    TTT.Zero(context);
                } catch (Exception e) {
                    TTT.Toast(context, "someing wrong2:" + e.toString());
                } finally {
                    // These checks do nothing when the try block already set on back to 1.
                    if (on == 2) {
                        refresh.finishRefreshing();
                        on = 1;
                    }
                    if (on == 3) {
                        refresh.finishLoadmore();
                        on = 1;
                    }
                }
            } else {
                TTT.Toast(context, "someing wrong1");
            }
        }
    };

    /**
     * A what of 2 carries the downloaded OWenZi. The entry is dropped if the bitmap cannot be read
     * from tempimage, or if a refresh came after the load that asked for it.
     */
    class PicHandler extends Handler {
        /**
         * This is fixed when the handler is built, say at 3. If a refresh moves load to 4 before
         * the reply arrives, from no longer equals load.
         */
        private final int from = load;
        @Override
        public void handleMessage(Message msg) {
            i++;
            if (msg.what == 2) {
                oWenZi = (OWenZi) msg.obj;
                // The file name comes from uid and wid, the same name cosLoad was given when the
                // download was asked for.
                bitmap = UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                if (bitmap != null && from == load) {
                    oWenZi.setPic(bitmap);
                    oWenZis.add(oWenZi);
                    wAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
