/*
 * Runs the address flows through the real screens against StandInServer, built one at a time by
 * Robolectric. Since built activities do not pass intents or results to each other, the helpers
 * take the intent that each screen started, build the next screen from it, and hand results back
 * with receiveResult. The server holds one default address after login; addAddress posts a second
 * through the app's PublishUserAddressRequest. Lists are read through their adapters, not their
 * laid-out children. The rows are counted without footer views, and waitUntil covers the network
 * round trips before each check.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.text;
import static com.talbevia.app.testing.StandInServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.RegionInfo;
import com.talbevia.app.request.PublishUserAddressRequest;
import com.talbevia.app.testing.StandInServer;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J48–J50: the address list, its details, the editor with the region picker and the address
 * chooser of the order confirm screen, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * The body of the one default address that the server holds after server.login().
     */
    private static final String SEED_ADDRESS = "江苏省 无锡市 宜兴市 丁蜀镇陶都路 8 号";

    @Rule
    public StandInServer server = new StandInServer();

    /** J48: profile → addresses; the default marked; details set another default and delete. */
    @Test
    public void manageAddressesFromTheProfile() {
        server.login();
        addAddress("李四");
        UserAddressesActivity addresses = openAddresses();
        ListView list = list(addresses);
        // The seed plus the address added above; the count excludes footer views.
        waitUntil(() -> rows(list) == 2);
        // The default row gets a "[默认] " prefix and a white name; other rows keep a plain body and
        // a gray name.
        assertEquals("[默认] " + SEED_ADDRESS, text(row(list, 0), R.id.txt_body));
        assertEquals(color(R.color.white), ((TextView) row(list, 0).findViewById(R.id.txt_name)).getCurrentTextColor());
        assertEquals("江苏省 南京市 玄武区 中山路 1 号", text(row(list, 1), R.id.txt_body));
        assertEquals(color(R.color.gray), ((TextView) row(list, 1).findViewById(R.id.txt_name)).getCurrentTextColor());

        AddressDetailActivity detail = openDetail(addresses, 1);
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("江苏省 南京市 玄武区", text(detail.getWindow().getDecorView(), R.id.txt_location));
        // Setting a default closes the detail screen, and the list must then reload, because the
        // prefix moves to row 1.
        detail.findViewById(R.id.btn_default).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("已设为默认地址", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(row(list, 1), R.id.txt_body).startsWith("[默认]"));
        assertEquals(SEED_ADDRESS, text(row(list, 0), R.id.txt_body));

        AddressDetailActivity seed = openDetail(addresses, 0);
        // Deleting asks first; only the positive button sends the request.
        seed.findViewById(R.id.btn_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(seed.getString(R.string.ask_delete_address), shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(seed::isFinishing);
        assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(list) == 1);
        assertEquals("李四", text(row(list, 0), R.id.txt_name));
        // With one address left, the empty view stays hidden.
        assertEquals(View.GONE, addresses.findViewById(R.id.layout_empty).getVisibility());
    }

    /** J49: add with the region picker (three levels), then edit the new address. */
    @Test
    public void addAnAddressWithTheRegionPickerAndEditIt() {
        server.login();
        UserAddressesActivity addresses = openAddresses();
        ListView list = list(addresses);
        // Only the seed address exists before the add.
        waitUntil(() -> rows(list) == 1);
        addresses.findViewById(R.id.btn_add).performClick();
        AddressPublishActivity publish = Robolectric.buildActivity(AddressPublishActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.btn_location).performClick();
        // Row 1 on each of the three levels gives 浙江省, then 宁波市, then 江北区.
        pickRegion(publish, 1, 1, 1);
        assertEquals("浙江省 宁波市 江北区", text(publish.getWindow().getDecorView(), R.id.txt_location));
        // The spaces around the name are trimmed, since the list later shows "王五".
        type(publish, R.id.edit_recipient, " 王五 ");
        type(publish, R.id.edit_phone, "13900000009");
        type(publish, R.id.edit_postcode, "315000");
        type(publish, R.id.edit_address, "人民路 2 号");
        publish.findViewById(R.id.btn_complete).performClick();
        waitUntil(publish::isFinishing);
        assertEquals("地址已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The editor returns the saved address, including the id the server gave it, in the
        // "address" extra.
        Address added = shadowOf(publish).getResultIntent().getParcelableExtra("address");

        waitUntil(() -> rows(list) == 2);
        assertEquals("王五", text(row(list, 1), R.id.txt_name));
        assertEquals("浙江省 宁波市 江北区 人民路 2 号", text(row(list, 1), R.id.txt_body));

        AddressDetailActivity detail = openDetail(addresses, 1);
        // The detail screen is opened with the same address that the editor returned.
        assertEquals(added.getId(), ((Address) detail.getIntent().getParcelableExtra("address")).getId());
        assertEquals("315000", text(detail.getWindow().getDecorView(), R.id.txt_postcode));
        detail.findViewById(R.id.btn_modify).performClick();
        // Modify closes the detail screen at once and starts the editor with the address.
        assertTrue(detail.isFinishing());
        AddressPublishActivity edit = Robolectric.buildActivity(AddressPublishActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor opens filled from the passed address.
        assertEquals("人民路 2 号", text(edit.getWindow().getDecorView(), R.id.edit_address));
        type(edit, R.id.edit_recipient, "王六");
        edit.findViewById(R.id.btn_complete).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("地址已更新", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> text(row(list, 1), R.id.txt_name).equals("王六"));
        // Changing only the name keeps the region and street.
        assertEquals("浙江省 宁波市 江北区 人民路 2 号", text(row(list, 1), R.id.txt_body));
    }

    /** J50: the order confirm screen's address row opens the chooser, which returns the tapped one. */
    @Test
    public void chooseTheDeliveryAddressForAnOrder() {
        server.login();
        // The id of the second address, used to check what the chooser returns.
        String second = addAddress("李四");
        // A buy-now order of goods "1", not from the cart.
        Intent buyNow = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("ids", "1").putExtra("is_cart", false);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow).setup().get();
        ListView rows = list(confirm);
        waitUntil(() -> rows(rows) > 0);
        // Row 0 of the confirm list is the delivery address, first the default one, of "陶先生".
        assertEquals("陶先生", text(row(rows, 0), R.id.txt_name));
        row(rows, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();

        AddressSelectActivity select = Robolectric.buildActivity(AddressSelectActivity.class, pick.intent).setup().get();
        ListView list = list(select);
        waitUntil(() -> rows(list) == 2);
        // The chooser checks the address that the order currently uses, here the default in row 0.
        assertTrue(row(list, 0).findViewById(R.id.btn_check).isSelected());
        assertFalse(row(list, 1).findViewById(R.id.btn_check).isSelected());
        select.findViewById(R.id.btn_manage).performClick();
        assertEquals(UserAddressesActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).performItemClick(1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The chooser's result is handed to the confirm screen by hand; its address row then shows
        // the tapped address.
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("李四", text(row(rows, 0), R.id.txt_name));
        assertEquals(second, ((Address) shadowOf(select).getResultIntent().getParcelableExtra("address")).getId());
    }

    /** The editor's checks, in order: consignee, phone, region; nothing is sent before they pass. */
    @Test
    public void theEditorAsksForConsigneePhoneAndRegion() {
        server.login();
        // Built without an intent, the editor starts empty, as for a new address.
        AddressPublishActivity publish = Robolectric.buildActivity(AddressPublishActivity.class).setup().get();
        // A street alone is not enough; each later field is filled only after its alert shows.
        type(publish, R.id.edit_address, "人民路 2 号");
        assertAlert(publish, R.string.recipient_hint);
        type(publish, R.id.edit_recipient, "王五");
        assertAlert(publish, R.string.phone_hint);
        type(publish, R.id.edit_phone, "13900000009");
        assertAlert(publish, R.string.location_hint);
        // Failed checks leave the editor open.
        assertFalse(publish.isFinishing());
    }

    private UserAddressesActivity openAddresses() {
        // Child 4 of segment_bar is the profile tab; its content appears only after the tab loads,
        // hence the wait for btn_address.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(4).performClick();
        waitUntil(() -> main.findViewById(R.id.btn_address) != null);
        main.findViewById(R.id.btn_address).performClick();
        return Robolectric.buildActivity(UserAddressesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static AddressDetailActivity openDetail(UserAddressesActivity addresses, int position) {
        shadowOf(list(addresses)).performItemClick(position);
        return Robolectric.buildActivity(AddressDetailActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
    }

    /** Taps the given row on each level of the picker, returning each level's result to its caller. */
    private static void pickRegion(Activity caller, int... positions) {
        // The request that the caller started for this level, such as a province list started by
        // the editor.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        RegionsActivity regions = Robolectric.buildActivity(RegionsActivity.class, next.intent).setup().get();
        ListView list = list(regions);
        waitUntil(() -> rows(list) > 0);
        shadowOf(list).performItemClick(positions[0]);
        if (positions.length > 1) {
            // Deeper levels are picked first, so each level gets its child's result before it is
            // checked.
            pickRegion(regions, Arrays.copyOfRange(positions, 1, positions.length));
        }
        // A level is done once it has finished, and its result code and intent are forwarded to
        // its caller. For (1, 1, 1) the districts return to the cities, the cities to the
        // provinces, and the provinces to the editor.
        assertTrue(regions.isFinishing());
        shadowOf(caller).receiveResult(next.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
    }

    /** A second address (江苏省 南京市 玄武区) through the app's own request; returns its id. */
    private static String addAddress(String consignee) {
        // Ids 2, 6 and 7 are the region that the server shows as 江苏省 南京市 玄武区.
        RegionInfo region = new RegionInfo();
        region.setProvinceId(2);
        region.setCityId(6);
        region.setDistrictId(7);
        Address address = new Address();
        address.setConsignee(consignee);
        address.setTelephone("13900000000");
        address.setAddress("中山路 1 号");
        address.setRegionInfo(region);
        PublishUserAddressRequest request = new PublishUserAddressRequest();
        request.setAddress(address);
        // Index 1 of what the listener received is the new address id.
        return (String) StandInServer.send(request, PublishUserAddressRequest.OnFinishedListener.class)[1];
    }

    private static void assertAlert(AddressPublishActivity publish, int message) {
        publish.findViewById(R.id.btn_complete).performClick();
        assertEquals(publish.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    private static int rows(ListView list) {
        // getCount includes footer views, which are not addresses, so they are subtracted.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // A fresh row is built from the adapter, so a row can be read even when the list has not
        // laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static int color(int id) {
        // Resolves a color resource so that it can be compared with a TextView's current text
        // color.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
