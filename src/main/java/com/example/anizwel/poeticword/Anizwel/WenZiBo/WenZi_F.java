/*
 * Shows a pull-to-refresh list of text entries that is rebuilt from empty on each refresh. Each
 * refresh asks IWenZi for one of three feeds, chosen by which setter ran: a search term, a uid's
 * liked entries, or the fixed "fight" feed. The reply reaches handler, which adds plain entries at
 * once and starts a picture download for each "cos" entry; PicHandler adds those entries once
 * their bitmap is on disk. The counter load is shared by both handlers and keeps a download from
 * an earlier refresh out of the current list. setContext must run before the view is created,
 * because setup builds its helpers from that field.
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
import com.tencent.cos.xml.transfer.TransferManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenZi_F extends Fragment {
    private View view;
    private WAdapter wAdapter;
    private List<OWenZi> oWenZis;
    private OWenZi oWenZi;
    private ListView listView;
    private TwinklingRefreshLayout refresh;
    private ShareP shareP;
    private Cos cos;
    private Context context;
    private CardOneF cardOneF;
    private TransferManager transferManager;
    private String uid;
    /**
     * Refresh state read by handler's finally block: onRefresh sets it to 2, so that once a reply
     * is handled the refresh indicator is finished and the value goes back to 1.
     */
    private int on=1;
    /**
     * Both flags are set by the setters below and read at every refresh, so a setter called later
     * changes the next refresh. When both are set, search wins over the liked feed.
     */
    private boolean issearch=false;
    private boolean islove=false;
    private String ssearch=null;
    private String ss="";

    public void setSsearch(String ssearch) {
        this.ssearch = ssearch;
        this.issearch=true;
    }

    public void setUid(String uid) {
        this.uid = uid;
        this.islove=true;
    }

    public void setCardOneF(CardOneF cardOneF) {
        this.cardOneF = cardOneF;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wenzi_f,null);
        View();
        return view;
    }
    private void View(){
        // Uses the context field, not the fragment's own, so if setContext has not run, these
        // helpers and the header are built with a null context.
        shareP=new ShareP(context);
        cos=new Cos(context);
        listView=(ListView)view.findViewById(R.id.listview);
        refresh=(TwinklingRefreshLayout)view.findViewById(R.id.refresh);
        ProgressLayout header = new ProgressLayout(context);
        refresh.setHeaderView(header);
        // Each new view gets a new list; handler and PicHandler add to this list and then notify
        // wAdapter, which was given it here.
        oWenZis = new ArrayList<>();
        wAdapter =new WAdapter(context,oWenZis);
        wAdapter.setCos(cos);
        wAdapter.setFragmentManager(getFragmentManager());
        listView.setAdapter(wAdapter);
        refresh.startRefresh();
        // With load-more turned off, the pull-down refresh is the only path that fetches entries.
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Marks a pending refresh for the finally block, and bumps load so that pictures
                // still downloading for the previous list are dropped by PicHandler.
                on=2;
                load++;
                // Clearing before the request makes the reply rebuild the list from empty instead
                // of appending to the old entries.
                oWenZis.clear();
                wAdapter.notifyDataSetChanged();
                if(issearch) {
                    IWenZi.Search(ssearch, handler);
                }
                else if(islove){
                    IWenZi.GetLove(uid,handler);
                } else {
                    IWenZi.Get("fight", handler);
                }

            }
        });
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String info=(String)msg.obj;
            if(msg.what==1){
                try{
                    // Only what==1 is parsed; msg.obj must be a JSON array of objects with eight
                    // string keys. getString throws on a missing key, which stops the loop at that
                    // entry. For example, with three entries where the second lacks "label", the
                    // first stays added and the catch below runs.
                    JSONArray array=new JSONArray(info);
                    ss="";
                    for(int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);
                        String uid=object.getString("uid");
                        String wid=object.getString("wid");
                        String text1=object.getString("text1");
                        String text2=object.getString("text2");
                        String text3=object.getString("text3");
                        String image=object.getString("image");
                        String label=object.getString("label");
                        String ocolor=object.getString("ocolor");
                        oWenZi=new OWenZi(uid,wid,text1,text2,text3,image,label,ocolor);
                        // A "cos" entry is not added here. A new PicHandler is given to cosLoad
                        // and adds the entry once its picture is saved, so such entries can appear
                        // after later plain ones: a reply of [cos, plain] shows the plain entry
                        // first.
                        if(image.equals("cos")) {
                            UtilImage.cosLoad(cos, oWenZi,new PicHandler(),UtilImage.getImagePath(oWenZi.getUid(),oWenZi.getWid()),UtilImage.getPath("tempimage"),UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
                        }
                        else{
                            oWenZis.add(oWenZi);
                            wAdapter.notifyDataSetChanged();
                        }

                    }
                }catch (JSONException e){
                    // 没有可解析的数据时，改为写入搜索词
                    if(ssearch==null){
                        ssearch="我爱你";
                    }
                    // Only pages given setCardOneF show it (Text's page has none). A missing
                    // search term falls back to the fixed default.
                    if(cardOneF!=null) cardOneF.write(ssearch);
                }
                catch (Exception e){

                }
                finally{
                    // Runs after success and after either catch, so the refresh indicator stops
                    // even when parsing throws.
                    if(on==2) {
                        refresh.finishRefreshing();
                        on=1;
                    }
                    if(on==3) {
                        refresh.finishLoadmore();
                        on=1;
                    }
                }

            }

        }
    };
    private int i=0;
    private Bitmap bitmap=null;
    /**
     * Counts the loads. A picture asked for by an earlier load, whose list a refresh has cleared
     * since, is not added.
     */
    private int load=0;
    /**
     * A new instance is made per picture request, and from captures load at that moment. Say load
     * is 1: a refresh raises it to 2 and clears the list, so a late picture from the first request
     * fails from==load and is dropped.
     */
    class PicHandler extends Handler{
        private final int from=load;
        @Override
        public void handleMessage(Message msg) {
            i++;
            if(msg.what==2){
                oWenZi=(OWenZi)msg.obj;
                // The bitmap is read from the tempimage folder under the name built from uid and
                // wid, the same name given to cosLoad. A null read means the entry is never added.
                bitmap = UtilImage.getBitmap("tempimage",UtilImage.getImageName(oWenZi.getUid(),oWenZi.getWid()));
                if(bitmap!=null&&from==load){
                    oWenZi.setPic(bitmap);
                    oWenZis.add(oWenZi);
                    wAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        oWenZis.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each teardown step empties the list; View() makes a new list the next time the view is
        // created.
        oWenZis.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        oWenZis.clear();
        super.onDetach();
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
