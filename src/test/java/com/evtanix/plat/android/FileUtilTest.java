/*
 * Exercises FileUtil under Robolectric: copying dex assets into files/dex, the names it gives dex,
 * odex, vdex, flock and backup files, and a backup copy whose first 1024 bytes are XORed. It also
 * covers crash files that are written and then posted to a StubServer, plus device, size, listing
 * and signature helpers. Each test starts a StubServer and puts its url in the "report.server"
 * system property before FileUtil is called, then stops the server after the test.
 * FileUtil.md5CheckTimes and the PostInfo step log are static, so the checked-copy test measures a
 * size taken before its own action.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.evtanix.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private Application context;
    /**
     * Receives crash reports posted by FileUtil; port 0 lets the system pick a free port.
     */
    private StubServer reportServer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reportServer = new StubServer(0, new File("stubs/data"));
        // FileUtil reads the report address from this property, so it must be set before any call
        // that posts.
        System.setProperty("report.server", reportServer.url());
    }

    @After
    public void tearDown() {
        reportServer.stop();
    }

    /**
     * Reads at most 4096 bytes of the numbered asset, looping because one read may return fewer
     * bytes than asked for.
     */
    private byte[] asset(int index) throws Exception {
        InputStream in = context.getAssets().open(FileUtil.getAssetsFileName(index));
        byte[] data = new byte[4096];
        int n = in.read(data), m;
        while (n < data.length && (m = in.read(data, n, data.length - n)) > 0) {
            n += m;
        }
        in.close();
        return java.util.Arrays.copyOf(data, n);
    }

    private byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void copiesDexAssetsAndNamesTheirPaths() throws Exception {
        // Two dex assets are expected, numbered from 1: index 1 maps to classes.dex and index 2 to
        // classes2.dex.
        assertEquals(2, FileUtil.getFileNum(context));
        assertTrue(FileUtil.copyAsset2FileNoCheck(context, 1));
        String dex = context.getFilesDir() + "/dex/classes.dex";
        assertEquals(dex, FileUtil.getDexFileAbsolutePath(context, 1));
        assertArrayEquals(asset(1), read(dex));

        String abi = FileUtil.getAbiType(context);
        // Example: index 2 gives dex/oat/<abi>/classes2.odex, where the ABI folder comes from
        // getAbiType.
        assertEquals(context.getFilesDir() + "/dex/oat/" + abi + "/classes2.odex", FileUtil.getOdexFileAbsolutePath(context, 2));
        assertEquals(context.getFilesDir() + "/dex/oat/" + abi + "/classes.vdex", FileUtil.getVdexFileAbsolutePath(context, 1));
        assertEquals(context.getFilesDir() + "/dex/classes2.dex." + abi + ".flock", FileUtil.getFlockFileAbsolutePath(context, 2));
        // The backup name adds "_2" to the file name, and suffix "p1" moves it into a dex_p1
        // folder; with an empty suffix the plain dex folder is used.
        assertEquals(context.getFilesDir() + "/dex_p1/classes2_2.dex", FileUtil.getDexFileAbsolutePathBackPlan(context, 2, "p1"));
        assertEquals(context.getFilesDir() + "/dex/classes_2.odex", FileUtil.getCreateOdexFileAbsolutePathBackPlan(context, 1, ""));
        // The suffix is the text after the colon in the process name.
        assertEquals("p1", FileUtil.getProcessSuffix("com.evtanix:p1"));
    }

    @Test
    public void checkedCopyReplacesACorruptFileAndRecordsCheckTimes() throws Exception {
        // A file with wrong content is placed where the dex should go, so the checked copy has to
        // replace it.
        String dex = FileUtil.getDexFileAbsolutePath(context, 2);
        new File(dex).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(dex);
        out.write("corrupt".getBytes());
        out.close();
        // The list is static and keeps entries from earlier calls, so only the growth is checked.
        int before = FileUtil.md5CheckTimes.size();

        assertTrue(FileUtil.copyAsset2FileAndCheck(context, 2));
        assertArrayEquals(asset(2), read(dex));
        // A checked copy over a corrupt file adds exactly two timings, and getMd5CheckTime reports
        // the largest one.
        assertEquals(before + 2, FileUtil.md5CheckTimes.size());
        assertEquals((long) Collections.max(FileUtil.md5CheckTimes), FileUtil.getMd5CheckTime());
    }

    @Test
    public void backupCopyXorsOnlyTheFirstChunk() throws Exception {
        assertTrue(FileUtil.copyAssetDex2FileBlckPlan(context, 2, ""));
        byte[] original = asset(2);
        byte[] copy = read(context.getFilesDir() + "/dex/classes2_2.dex");
        assertEquals(original.length, copy.length);
        for (int i = 0; i < copy.length; i++) {
            // Bytes below 1024 are expected as original ^ 100 and later bytes unchanged; for
            // example 0x10 becomes 0x74.
            assertEquals(i < 1024 ? (byte) (original[i] ^ 100) : original[i], copy[i]);
        }
        // The copy result is recorded as a step in PostInfo's log.
        assertTrue(PostInfo.getStepString().contains("loadDexPlanB copyResult black file:2 result:true"));

        // A process suffix writes into its own "dex_<suffix>" directory, created on demand.
        assertTrue(FileUtil.copyAssetDex2FileBlckPlan(context, 2, "p1"));
        assertEquals(original.length, new File(FileUtil.getDexFileAbsolutePathBackPlan(context, 2, "p1")).length());
    }

    @Test
    public void crashFileIsPostedThenDeleted() throws Exception {
        // Logged before the crash so that the step shows up at the end of the crash file.
        PostInfo.append("step-one");
        FileUtil.createLoadingOkTagFile(context);
        FileUtil.uncaughtFile(context, "trace-xyz", FileUtil.CREATE_ERROR_FILE);
        assertTrue(FileUtil.checkErrorFileExist(context));
        String crash = new String(read(context.getFilesDir() + FileUtil.UNCAUGHT_INFO_PATH));
        // The crash file is the trace followed by the PostInfo steps, each step ending with a
        // newline.
        assertTrue(crash.startsWith("trace-xyz") && crash.endsWith("step-one\n"));

        // Post mode with a null trace sends the existing file to the report server and then
        // deletes it.
        FileUtil.uncaughtFile(context, null, FileUtil.POST_ERROR_FILE);
        assertFalse(FileUtil.checkErrorFileExist(context));
        // Each report is a pair: the report type, then the body.
        assertEquals(1, reportServer.reports.size());
        String[] report = reportServer.reports.get(0);
        assertEquals("javaException", report[0]);
        // The body is the crash file content followed by extra lines, including a listing of the
        // dex folder.
        assertTrue(report[1].startsWith(crash));
        assertTrue(report[1].contains(context.getFilesDir() + "/dex/load"));
        assertTrue(report[1].contains("\n ram:files is null or size == 0"));
    }

    @Test
    public void crashFileIsKeptWhenThePostFails() {
        FileUtil.createErrorFile(context, "trace");
        // With the server down the post fails, and the crash file must survive the failed post.
        reportServer.stop();
        FileUtil.postErrorFile(context);
        assertTrue(FileUtil.checkErrorFileExist(context));
    }

    @Test
    public void deviceAndPackageFacts() throws Exception {
        // The entry uses this process's own pid, so a lookup by pid in the shadowed process list
        // finds this name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                "com.evtanix.android.bank:push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        assertEquals("com.evtanix.android.bank:push", FileUtil.getCurProcessName(context));
        // Compared with Application.getProcessName(), not with the name placed in the shadowed
        // list above.
        assertEquals(Application.getProcessName(), MainProcessUtil.getProcessName(context));

        // 1536 is shown as 1.50 KB, while 1024 itself still prints in bytes.
        assertEquals(" 1.50 KB", FileUtil.getUnit(1536));
        assertEquals(" 1024.00 B", FileUtil.getUnit(1024));
        assertTrue(FileUtil.getRomTotal() >= 0);

        File dir = new File(context.getFilesDir(), "dex/sub");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"));
        out.write(new byte[]{1, (byte) 0xFF});
        out.close();
        // Each byte is written as a signed decimal followed by a dot, and positions past the end
        // read as 0: {1, 0xFF} with count 3 gives "1.-1.0.".
        assertEquals("1.-1.0.", FileUtil.getFileContent(dir + "/a.bin", 3));
        assertTrue(FileUtil.getStringPath(context.getFilesDir() + "/dex", true)
                .contains(dir + "/a.bin addFileInfo 1.-1.0.0.0.0.0.0.0.0. length: 2"));
        // Returns the name of the file in the folder that starts with the given prefix.
        assertEquals("a.bin", FileUtil.getPathInDir(dir, "a."));

        FileUtil.createErrorFile(context, "trace");
        // Deleting the dex tree must leave the error file created just above in place.
        FileUtil.delAllFile(context, context.getFilesDir() + "/dex");
        assertFalse(dir.exists());
        assertTrue(FileUtil.checkErrorFileExist(context));

        PackageInfo packageInfo = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        Signature signature = new Signature("30820102");
        packageInfo.signatures = new Signature[]{signature};
        // getSignature returns the hashCode of the first package signature, and getSignMd5Str
        // returns the MD5 of its bytes.
        assertEquals(signature.hashCode(), FileUtil.getSignature(context));
        assertEquals(FileUtil.encryptionMD5(signature.toByteArray()), FileUtil.getSignMd5Str(context));
        // The well-known MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.encryptionMD5("abc".getBytes()));
    }

    @Test
    public void romTypeComesFromSavedValueElseBrand() {
        // With no saved value, the brand is returned, and this brand counts as Huawei.
        ShadowBuild.setBrand("Honor");
        assertEquals("Honor", FileUtil.getSystemProperty(context));
        assertTrue(FileUtil.isHuawei(context));
        // A value saved in SharedPreferences takes precedence over the brand.
        SPUtils.saveStringSPValue(context, "sp_system_property", "sp_key_system_property_str", "xiaomi_miui");
        assertEquals("xiaomi_miui", FileUtil.getSystemProperty(context));
        assertFalse(FileUtil.isHuawei(context));

        ShadowBuild.setBrand("OnePlus");
        // For this brand the check is false at the default SDK level and true at SDK 28; the real
        // SDK value is put back afterwards.
        assertFalse(FileUtil.nativeDex2oatCheck());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertTrue(FileUtil.nativeDex2oatCheck());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
}
