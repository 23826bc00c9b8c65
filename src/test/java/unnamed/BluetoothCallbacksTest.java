/*
 * Robolectric tests for the BLE callback channels, the DispatchRunnable event routing,
 * GattResponseAction and UniversalScanConfig. Each test sends through a Host messenger that
 * records channel names and decoded messages and answers at once, so every result callback has run
 * before the call under test returns. A RecordingGattServer shadow captures every sendResponse
 * argument, which lets tests check the status, offset and the exact byte array the GATT server was
 * given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

@RunWith(RobolectricTestRunner.class)
public class BluetoothCallbacksTest {
    /**
     * Every channel name starts with PREFIX; CONNECTION is the central onConnectionChanged channel
     * used by several tests.
     */
    private static final String PREFIX = "dev.flutter.pigeon.universal_ble.";
    private static final String CONNECTION = PREFIX + "UniversalBleCallbackChannel.onConnectionChanged";
    /**
     * The address of device(); peripheral and gatt-based events send this address instead of a
     * caller-supplied id.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /** Plays the host: records each channel and decoded message, and answers with a fixed reply. */
    private static final class Host implements Messenger {
        final List<String> channels = new ArrayList<>();
        final List<Object> messages = new ArrayList<>();
        final Object reply;
        final boolean answers;

        Host(boolean answers, Object reply) {
            this.answers = answers;
            this.reply = reply;
        }

        @Override
        public void send(String channel, ByteBuffer message, Consumer<ByteBuffer> replyTo) {
            channels.add(channel);
            // Messages are decoded with Codec so assertions can compare plain lists rather than
            // buffers.
            messages.add(new Codec().decodeMessage(message));
            // The reply goes back synchronously; with answers false the reply is null, which the
            // channel turns into a channel-error result.
            replyTo.accept(answers ? new Codec().encodeMessage(reply) : null);
        }
    }

    /** The BluetoothGattServer shadow keeps only the value of a response; this one keeps every argument. */
    @Implements(BluetoothGattServer.class)
    public static class RecordingGattServer extends ShadowBluetoothGattServer {
        /**
         * One list per sendResponse call, holding device, request id, status, offset and value in
         * that order, so tests read the first four by sublist and the value by index.
         */
        final List<List<Object>> sent = new ArrayList<>();

        @Implementation
        @Override
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            sent.add(Arrays.asList(device, requestId, status, offset, value));
            return true;
        }
    }

    private static BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }

    /** Sends one connection change through a host with the given reply; returns what the callback got. */
    private static Object connectionResult(Host host) {
        Object[] got = new Object[1];
        // Only the callback's value is kept; the error text argument here is null.
        new UniversalBleCallbackChannel(host).notifyConnectionChanged("dev", true, null, r -> {
            got[0] = ((CallbackResult) r).value;
            return Unit.INSTANCE;
        });
        return got[0];
    }

    /**
     * Asserts that the result is a Failure and unwraps its ChannelError for field checks.
     */
    private static ChannelError channelError(Object result) {
        assertTrue(result instanceof Failure);
        return (ChannelError) ((Failure) result).exception;
    }

    @Test
    public void notifyConnectionChangedSendsArgumentsAndReportsSuccess() {
        // An empty reply list counts as success, and the callback receives Unit.
        Host host = new Host(true, List.of());
        Object[] got = new Object[1];
        new UniversalBleCallbackChannel(host).notifyConnectionChanged("dev", true, "err", r -> {
            got[0] = ((CallbackResult) r).value;
            return Unit.INSTANCE;
        });
        assertEquals(List.of(CONNECTION), host.channels);
        // The message is the argument list in call order: device id, connected flag, error text.
        assertEquals(List.of(Arrays.asList("dev", true, "err")), host.messages);
        assertSame(Unit.INSTANCE, got[0]);
    }

    @Test
    public void connectionReplyMapsDartErrorMissingReplyAndSingleValue() {
        // A three-item reply list is read as code, message and details of a ChannelError.
        ChannelError dart = channelError(connectionResult(new Host(true, Arrays.asList("code", "message", "details"))));
        assertEquals("code", dart.code);
        assertEquals("message", dart.getMessage());
        assertEquals("details", dart.details);

        // No reply at all maps to code channel-error with a message naming the channel.
        ChannelError none = channelError(connectionResult(new Host(false, null)));
        assertEquals("channel-error", none.code);
        assertEquals("Unable to establish connection on channel: '" + CONNECTION + "'.", none.getMessage());

        // A reply list with one item is a return value, not an error.
        assertSame(Unit.INSTANCE, connectionResult(new Host(true, List.of("value"))));
    }

    @Test
    public void dispatchRunnableSendsPeripheralAndCentralEvents() {
        Host host = new Host(true, List.of());
        PeripheralManager peripheral = new PeripheralManager(new UniversalBlePeripheralCallback(host));
        CentralManager central = new CentralManager(new UniversalBleCallbackChannel(host));
        // The last constructor argument picks which event is sent; 4, 5, 6 and 7 here produce the
        // four channel names asserted below, in that order. State 2 reports the device address as
        // connected.
        new DispatchRunnable(peripheral, device(), 2, 4).run();
        // The MTU arrives decoded as 517L, so the codec carries this int as a Long.
        new DispatchRunnable(peripheral, 517, "dev", 5).run();
        // A nonzero status is turned into text by StatusMapper.errorFor and sent as the third
        // argument.
        new DispatchRunnable(central, 133, ShadowBluetoothGatt.newInstance(device()), 6).run();
        // Status 0 equals GATT_SUCCESS, so errorFor gives null and the device is reported as not
        // connected.
        new DispatchRunnable(central, "dev", 0, 7).run();
        assertEquals(List.of(PREFIX + "UniversalBlePeripheralCallback.onConnectionStateChange",
                PREFIX + "UniversalBlePeripheralCallback.onMtuChange", CONNECTION, CONNECTION), host.channels);
        assertEquals(List.of(Arrays.asList(ADDRESS, true), Arrays.asList("dev", 517L),
                Arrays.asList(ADDRESS, true, StatusMapper.errorFor(133)), Arrays.asList("dev", false, null)), host.messages);
    }

    @Test
    public void dispatchRunnableConnectedOnlyForState2MapsStatusAndSkipsWithoutChannel() {
        Host host = new Host(true, List.of());
        PeripheralManager peripheral = new PeripheralManager(new UniversalBlePeripheralCallback(host));
        // State 1 reports false, showing that only state 2 counts as connected.
        new DispatchRunnable(peripheral, device(), 1, 4).run();
        // Status 8 reports not connected and carries the mapped error text.
        new DispatchRunnable(new CentralManager(new UniversalBleCallbackChannel(host)), "dev", 8, 7).run();
        assertEquals(List.of(Arrays.asList(ADDRESS, false),
                Arrays.asList("dev", false, StatusMapper.errorFor(8))), host.messages);

        // Without a callback channel there is nowhere to send; the events are dropped without error.
        CentralManager noChannel = new CentralManager(null);
        // These two runs have no assertion; the test passes as long as neither throws.
        new DispatchRunnable(noChannel, 0, ShadowBluetoothGatt.newInstance(device()), 6).run();
        new DispatchRunnable(noChannel, "dev", 0, 7).run();
    }

    private static RecordingGattServer respond(Object dartResult, byte[] defaultValue) {
        // A GATT server opened through BluetoothManager, so the shadow configured on the test
        // method records its responses.
        BluetoothGattServer server = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                .openGattServer(RuntimeEnvironment.getApplication(), new BluetoothGattServerCallback() { });
        // Request id 7 is passed through unchanged; 3 is the offset used when the Dart answer
        // gives none.
        GattResponseAction action = new GattResponseAction(new GattServerHandler(server, defaultValue), device(), 7, 3);
        // invoke completes with Unit whichever result it receives.
        assertSame(Unit.INSTANCE, action.invoke(new CallbackResult(dartResult)));
        return Shadow.extract(server);
    }

    @Test
    @Config(shadows = RecordingGattServer.class)
    public void gattResponseActionSendsTheDartAnswer() {
        byte[] value = {1, 2};
        // Status 5 and offset 9 come from the GattResponse, and the value array is passed on as
        // the same instance.
        List<Object> sent = respond(new GattResponse(5L, 9L, value), new byte[0]).sent.get(0);
        assertEquals(Arrays.asList(device(), 7, 5, 9), sent.subList(0, 4));
        assertSame(value, sent.get(4));
    }

    @Test
    @Config(shadows = RecordingGattServer.class)
    public void gattResponseActionDefaultsStatusOffsetAndAnswersFailureWith257() {
        // A missing status becomes 0, a missing offset falls back to the action's 3, and a missing
        // value stays null rather than taking the default.
        List<Object> missing = respond(new GattResponse(null, null, null), new byte[0]).sent.get(0);
        assertEquals(Arrays.asList(device(), 7, 0, 3, null), missing);

        // Only the low 32 bits survive: 0x1_0000_0006 gives status 6 and 0x2_0000_0004 gives
        // offset 4.
        List<Object> wide = respond(new GattResponse(0x1_0000_0006L, 0x2_0000_0004L, null), new byte[0]).sent.get(0);
        assertEquals(Arrays.asList(6, 4), wide.subList(2, 4));

        byte[] defaultValue = {9};
        // A failed Dart call answers with status 257, the fallback offset 3 and the default value
        // instance.
        List<Object> failed = respond(new Failure(new ChannelError("c", "m", null)), defaultValue).sent.get(0);
        assertEquals(Arrays.asList(device(), 7, 257, 3), failed.subList(0, 4));
        assertSame(defaultValue, failed.get(4));

        // With no server nothing can be sent, yet the callback still completes.
        assertSame(Unit.INSTANCE, new GattResponseAction(new GattServerHandler(null, defaultValue), device(), 7, 3)
                .invoke(new CallbackResult(new Failure(new ChannelError("c", "m", null)))));
    }

    @Test
    public void universalScanConfigEqualityHashAndText() {
        // Configs wrapping this same AndroidScanConfig are equal with equal hashes; a fresh
        // AndroidScanConfig, a null one, or an object of another class all compare unequal.
        AndroidScanConfig android = new AndroidScanConfig();
        UniversalScanConfig config = new UniversalScanConfig(android);
        assertEquals(config, new UniversalScanConfig(android));
        assertEquals(config.hashCode(), new UniversalScanConfig(android).hashCode());
        assertNotEquals(config, new UniversalScanConfig(new AndroidScanConfig()));
        assertNotEquals(config, new UniversalScanConfig(null));
        assertNotEquals(config, android);
        // toString prints the android field in a name=value form, null included.
        assertEquals("UniversalScanConfig(android=null)", new UniversalScanConfig(null).toString());
        assertEquals("UniversalScanConfig(android=" + android + ")", config.toString());
    }
}
