/*
 * Shows, in a pull-to-refresh list, the entries that IWenZi.GetLove returns for the "uid" kept in
 * ShareP. Each refresh clears the list and asks again, and the reply comes to handler as a JSON
 * array. An entry whose image field is "cos" is fetched through UtilImage.cosLoad and added later
 * by its own PicHandler once the picture can be read; any other entry is added at once, so picture
 * entries may land after entries that follow them in the array. setContext must be called before
 * the view is made, since the helpers, the header and the adapter are all built from that context.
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

import com.example.anizwel.poeticword.Anizwel.CardOneF;
import com.example.anizwel.poeticword.Anizwel.Internet.IWenZi;
import com.example.anizwel.poeticword.Anizwel.Object.OWenZi;
import com.example.anizwel.poeticword.Anizwel.Tool.Cos;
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

public class Love_F extends Fragment {
    private View view;
    private ListView listView;
    private Context context;
    private TwinklingRefreshLayout refresh;
    private ShareP shareP;
    private Cos cos;
    private List<OWenZi> oWenZis;
    private OWenZi oWenZi;
    private LoveAdapter wAdapter;
    private CardOneF cardOneF;
    /**
     * Marks the pending action: a refresh sets it to 2, and the finally block in handler ends the
     * refresh and puts it back to 1.
     */
    private int on = 1;
    private Bitmap bitmap = null;
    private int i = 0;
    /**
     * Counts the loads. A picture asked for by an earlier load, whose list a refresh has cleared
     * since, is not added.
     */
    private int load = 0;

    public void setCardOneF(CardOneF cardOneF) {
        this.cardOneF = cardOneF;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_f, null);
        View();
        return view;
    }

    /**
     * Builds ShareP, Cos, the header and the adapter from context, so setContext must already have
     * been called; the adapter is bound to oWenZis, which both handlers fill.
     */
    private void View() {
        shareP = new ShareP(context);
        cos = new Cos(context);
        listView = (ListView) view.findViewById(R.id.listview);
        refresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(context);
        refresh.setHeaderView(headerView);
        oWenZis = new ArrayList<>();
        wAdapter = new LoveAdapter(context, oWenZis);
        wAdapter.setCos(cos);
        wAdapter.setFragmentManager(getFragmentManager());
        listView.setAdapter(wAdapter);

        // Starts the header refresh at once and turns load more off, so the list is only filled
        // through the refresh listener below.
        refresh.startRefresh();
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                on = 2;
                // Bumping load before the request makes every PicHandler built for an earlier
                // reply stale: for example, load goes from 1 to 2, and a handler built with from 1
                // then fails from == load.
                load++;
                // Clearing before the request means an empty or failed reply leaves the list empty
                // rather than showing old entries.
                oWenZis.clear();
                wAdapter.notifyDataSetChanged();
                IWenZi.GetLove(shareP.getString("uid"),handler);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what 1 carries a reply, as JSON text in obj; other messages are ignored and do
            // not stop the header.
            if (msg.what == 1) {
                String re = (String) msg.obj;
                try {
                    JSONArray array = new JSONArray(re);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String uid = object.getString("uid");
                        String wid = object.getString("wid");
                        String text1 = object.getString("text1");
                        String text2 = object.getString("text2");
                        String text3 = object.getString("text3");
                        String image = object.getString("image");
                        String label = object.getString("label");
                        String ocolor = object.getString("ocolor");
                        // oWenZi is a field that PicHandler also reassigns, but each loop pass
                        // builds a fresh object before adding it or handing it to cosLoad.
                        oWenZi = new OWenZi(uid, wid, text1, text2, text3, image, label, ocolor);
                        // The download path and local file name both come from uid and wid; the
                        // new PicHandler captures the current load.
                        if (image.equals("cos")) {
                            UtilImage.cosLoad(cos, oWenZi, new PicHandler(), UtilImage.getImagePath
                                            (oWenZi.getUid(), oWenZi.getWid()), UtilImage.getPath("tempimage"),
                                    UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                        } else {
                            oWenZis.add(oWenZi);
                            wAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response shows a fixed message through cardOneF, when the page
                    // has one: pages made by Love_FS are never given it.
                    if (cardOneF != null) cardOneF.write("我爱你");
                } catch (Exception e) {

                } finally {

                    // Runs after success or failure alike, so the header stops once any what 1
                    // reply has been handled.
                    if (on == 2) {
                        refresh.finishRefreshing();
                        on = 1;
                    }
                    if (on == 3) {
                        refresh.finishLoadmore();
                        on = 1;
                    }
                }
            }

        }
    };

    /**
     * Receives the outcome of one cosLoad: what 2 carries the requested OWenZi in obj, and its
     * bitmap is then read back from "tempimage" under the same name that cosLoad was given.
     */
    class PicHandler extends Handler {
        /**
         * Fixed when the handler is built, which happens while handler parses the reply that asked
         * for the picture.
         */
        private final int from = load;
        @Override
        public void handleMessage(Message msg) {
            i++;
            if (msg.what == 2) {
                oWenZi = (OWenZi) msg.obj;
                bitmap = UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi
                        .getWid()));
                // If no bitmap can be read back from "tempimage", or a refresh came since, the
                // entry is not added.
                if (bitmap != null && from == load) {
                    oWenZi.setPic(bitmap);
                    oWenZis.add(oWenZi);
                    wAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The list is cleared in onDestroyView, onDestroy and onDetach, so it is empty whichever of
     * these runs; onCreateView builds a new list anyway.
     */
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

    /**
     * Must be called before the view is created; Love_FS calls it right after constructing each
     * page.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
