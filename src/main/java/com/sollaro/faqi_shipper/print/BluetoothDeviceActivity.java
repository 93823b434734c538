/*
 * Lists bonded Bluetooth devices so a printer can be picked. If Bluetooth is on, initView shows
 * the paired devices at once. Otherwise it asks the system to turn Bluetooth on and fills the list
 * from onActivityResult. mAddresses is rebuilt next to the display names, so a row position maps
 * to its MAC address.
 */
package com.sollaro.faqi_shipper.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选择打印机：列出已配对的蓝牙设备，点选后带回设备MAC地址（extra "address"，RESULT_OK）。
 * 蓝牙未打开时先请求打开。
 */
public class BluetoothDeviceActivity extends BasesActivity {

    /**
     * Request code that onActivityResult matches to recognise the reply to the enable request.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    @BindView(R.id.lv_paired_devices)
    ListView lv_paired_devices;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Runs in step with the adapter rows: index i holds the address of row i.
     */
    private final List<String> mAddresses = new ArrayList<>();

    @Override
    protected int getContentViewX() {
        return R.layout.activity_bluetooth_device;
    }

    @Override
    protected void initView() {
        appBar("选择打印机");
        lv_paired_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("address", mAddresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // getDefaultAdapter returns null when the device has no Bluetooth. In that case the list
        // stays empty and only the message is shown.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            tv_empty.setText("该设备不支持蓝牙");
            return;
        }
        if (mBluetoothAdapter.isEnabled()) {
            showPairedDevices();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    /**
     * 已配对的设备，每行名称和MAC地址
     */
    private void showPairedDevices() {
        List<String> names = new ArrayList<>();
        // Cleared on each call, so filling the list again after enabling Bluetooth does not
        // duplicate addresses.
        mAddresses.clear();
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        if (devices != null) {
            for (BluetoothDevice device : devices) {
                names.add(device.getName() + "\n" + device.getAddress());
                mAddresses.add(device.getAddress());
            }
        }
        lv_paired_devices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The same TextView serves as an empty-state message or as a header above the list.
        tv_empty.setText(names.isEmpty() ? "没有已配对的设备，请先在系统设置中配对打印机" : "已配对的设备");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request is handled here. Any other request code is left to super.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                showPairedDevices();
            } else {
                tv_empty.setText("蓝牙未打开");
            }
        }
    }
}
