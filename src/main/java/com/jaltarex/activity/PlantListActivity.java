/*
 * Searches the local network for WiFi kits and lists them. onCreate starts a background thread
 * that runs searchKits, which broadcasts one query datagram to Configs.kitSearchAddress and
 * Configs.kitSearchPort and collects replies until a 1.5-second window ends. The resulting list
 * goes back to the UI thread, which sets the list adapter and shows the empty text when nothing
 * answered. Each reply becomes a KitBean built from its serial and IP.
 */
package com.jaltarex.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarex.adapter.WifiListAdapter;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.Configs;
import com.jaltarex.util.KitBean;
import com.jaltarex.util.L;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 局域网内的 WiFi 采集器列表：广播一次查询，收集应答（"ip,sn"），点击进入 Setting_inverter
 */
public class PlantListActivity extends BaseActivity {
    /** 搜索查询内容 */
    private static final String SEARCH_QUERY = "KIT-SEARCH";
    /**
     * Total time, counted from the send, during which replies are read; anything arriving later is
     * not read.
     */
    private static final int SEARCH_WINDOW_MS = 1500;

    private ListView lv_kits;
    private TextView tv_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.kit_list_title);
        ImageView iv_leftbtn = (ImageView) findViewById(R.id.iv_leftbtn);
        iv_leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_kits = (ListView) findViewById(R.id.lv_kits);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The search blocks for up to the whole window, so it runs off the UI thread; views are
        // touched only inside runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<KitBean> kits = searchKits();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lv_kits.setAdapter(new WifiListAdapter(PlantListActivity.this, kits));
                        tv_empty.setVisibility(kits.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /** 发送一个查询报文，在时间窗口内收集每个应答 */
    private ArrayList<KitBean> searchKits() {
        ArrayList<KitBean> kits = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] query = SEARCH_QUERY.getBytes("US-ASCII");
            socket.send(new DatagramPacket(query, query.length,
                    InetAddress.getByName(Configs.kitSearchAddress), Configs.kitSearchPort));
            // The deadline is fixed once, so each receive waits only for the time left; if a reply
            // arrives 400 ms in, the next wait is set to about 1100 ms.
            long end = System.currentTimeMillis() + SEARCH_WINDOW_MS;
            // One buffer is reused for every reply and parsed before the next receive; a datagram
            // longer than 256 bytes is cut to that length.
            byte[] buf = new byte[256];
            while (true) {
                int left = (int) (end - System.currentTimeMillis());
                // Zero must not reach setSoTimeout, where it means waiting with no limit.
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout(left);
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // 应答: "ip,sn"，ip 为空时取来源地址
                String[] fields = new String(buf, 0, reply.getLength(), "US-ASCII").trim().split(",");
                if (fields.length == 2) {
                    String ip = fields[0].isEmpty() ? reply.getAddress().getHostAddress() : fields[0];
                    kits.add(new KitBean(fields[1], ip));
                }
            }
        } catch (IOException e) {
            // An IO failure ends the search, but the kits gathered before it are still returned.
            L.e("kit search: " + e);
        }
        return kits;
    }
}
