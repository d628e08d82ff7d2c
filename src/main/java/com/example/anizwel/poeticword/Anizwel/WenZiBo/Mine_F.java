/*
 * Fragment that lists the current user's OWenZi items in a pull-to-refresh ListView backed by
 * MineAdapter. setContext must run before onCreateView, because View() builds ShareP, Cos and the
 * adapter from that field. Each refresh clears the shared list and asks IWenZi for the user's
 * items, and handler parses the JSON reply. Items without a picture are added at once. Picture
 * items are added only after PicHandler confirms the download, so the list order can differ from
 * the reply order.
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

public class Mine_F extends Fragment {
    private View view;
    private TwinklingRefreshLayout refresh;
    private ListView listView;
    private ShareP shareP;
    private MineAdapter wAdapter;
    private List<OWenZi>oWenZis;
    private Context context;
    private CardOneF cardOneF;
    private OWenZi oWenZi;
    /**
     * 2 means a refresh is waiting for its reply; the finally block closes the matching spinner
     * and resets it to 1.
     */
    private int on = 1;
    private Cos cos;
    private Bitmap bitmap = null;
    private int i=0;
    /**
     * Counts the loads. A picture asked for by an earlier load, whose list a refresh has cleared
     * since, is not added.
     */
    private int load=0;

    public void setCardOneF(CardOneF cardOneF) {
        this.cardOneF = cardOneF;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_f,null);
        View();
        return view;
    }

    private void View(){
        shareP = new ShareP(context);
        cos = new Cos(context);
        listView = view.findViewById(R.id.listview);
        refresh = view.findViewById(R.id.refresh);
        ProgressLayout header = new ProgressLayout(context);
        refresh.setHeaderView(header);
        oWenZis = new ArrayList<>();
        // The adapter gets this same list, so the clear and add calls here and its own delete
        // removals all act on one shared list.
        wAdapter = new MineAdapter(context,oWenZis);
        wAdapter.setCos(cos);
        wAdapter.setFragmentManager(getFragmentManager());
        listView.setAdapter(wAdapter);
        refresh.startRefresh();
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                on = 2;
                // Raised before the list is cleared, so PicHandlers created from this refresh's
                // reply capture the new count.
                load++;
                oWenZis.clear();
                wAdapter.notifyDataSetChanged();
                IWenZi.Get(shareP.getString("uid"),handler);
            }
        });
    }

    /**
     * Parses a what 1 reply as a JSON array of objects with uid, wid, three texts, image, label
     * and ocolor. A missing key throws JSONException, which is reported through cardOneF.write,
     * and items parsed before it stay in the list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                String response = (String) msg.obj;
                try{
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject js = jsonArray.getJSONObject(i);
                        String uid = js.getString("uid");
                        String wid = js.getString("wid");
                        String text1 = js.getString("text1");
                        String text2 = js.getString("text2");
                        String text3 = js.getString("text3");
                        String image = js.getString("image");
                        String label = js.getString("label");
                        String ocolor = js.getString("ocolor");

                        oWenZi = new OWenZi(uid,wid,text1,text2,text3,image,label,ocolor);
                        if(image.equals("cos")){
                            // The item is handed to cosLoad, and PicHandler reads it back from
                            // msg.obj, so each reply refers to its own item even though the oWenZi
                            // field is overwritten.
                            UtilImage.cosLoad(cos, oWenZi, new PicHandler(), UtilImage.getImagePath(oWenZi.getUid(), oWenZi.getWid()),UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                        }else{
                            oWenZis.add(oWenZi);
                            wAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (JSONException e){
                    cardOneF.write("我想你");
                }catch (Exception e){
                }finally {
                    // Runs whether parsing succeeded or not, so the refresh spinner stops even on
                    // a bad reply.
                    if(on==2){
                        refresh.finishRefreshing();
                        on = 1;
                    }
                    if(on==3){
                        refresh.finishLoadmore();
                        on = 1;
                    }
                }
            }
        }
    };

    class PicHandler extends Handler{
        /**
         * Fixed when the handler is built. For example, if a refresh raises load to 3, then
         * downloads started from that reply hold 3; a second refresh makes it 4, and their late
         * replies are dropped.
         */
        private final int from = load;
        @Override
        public void handleMessage(Message msg) {
            i++;
            if(msg.what==2){
                // Only what 2 is treated as a finished download. Any other reply is counted in i
                // and otherwise ignored.
                oWenZi = (OWenZi) msg.obj;
                bitmap = UtilImage.getBitmap("tempimage", UtilImage.getImageName(oWenZi.getUid(), oWenZi.getWid()));
                // If the downloaded file cannot be read, or a refresh came since, the item is not
                // added to the list.
                if(bitmap!=null && from==load){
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

    @Override
    public void onDestroy() {
        // Because the adapter holds this list, clearing it here also empties the adapter's data.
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
}
