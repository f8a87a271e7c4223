/*
 * Replays recorded temperature pairs through CTMProcess and saves what the algorithm reports, for
 * checking its output offline. runTest loads rows from test.csv via CsvUtils and initialises the
 * algorithm with a context path on external storage. It feeds each row to update, queries the
 * displayed temperature and wear status, and collects one WriteLineData per input row in results.
 * It then writes the algorithm context and saves results to testResult.csv.
 */
package com.wellatec.pudding.app;

import android.os.Environment;
import android.util.Log;

import com.wellatec.ctm.CTMProcess;
import com.wellatec.ctm.DataInfoEntity;
import com.wellatec.ctm.LongObj;

import java.io.File;
import java.util.ArrayList;

class CtmTestRunner {

    private static final String TAG = "CTMTest";
    /**
     * Directory for the algorithm's context files; runTest creates it if missing before passing
     * init a path inside it.
     */
    private static String dataDir = Environment.getExternalStorageDirectory() + File.separator + "wellatec" + File.separator;
    /**
     * Cleared by loadTestData and filled by runTest, so each run on this instance starts empty
     * because runTest calls loadTestData first.
     */
    private ArrayList<WriteLineData> results = new ArrayList<>();

    void runTest(int age) {
        ArrayList<TempEntity> lineDatas = loadTestData();
        if (lineDatas == null || lineDatas.isEmpty()) {
            Log.d(TAG, "testCTMProcess: 获取的测试数据为空");
            return;
        }
        CTMProcess ctmProcess = new CTMProcess();

        if (!ensureDirExists(dataDir)) {
            Log.d(TAG, "testCTMProcess: 创建存放算法测试实例路径失败");
            return;
        }

        ctmProcess.init(dataDir + "wellatec_cn");

        // Values of 0 or below, such as the 0 that optInt yields for a missing config key, become
        // 200 before setAge.
        if (age <= 0) {
            age = 200;
        }
        ctmProcess.setAge(age);

        for (TempEntity tempEntity : lineDatas
                ) {
            long time = tempEntity.getTimestamp();
            int t1 = tempEntity.getMainTemp();
            int t2 = tempEntity.getAssistTemp();

            int updateRes = ctmProcess.update(time, t1, t2);
            // A zero return code means the step succeeded, and each input row yields exactly one
            // result row. A failure is marked in wearScore, -100 when update failed and -200 when
            // the wear-status call failed, with raw t1 as temperature and zero grade and status.
            if (updateRes == 0) {//实时温度分析正常执行
                DataInfoEntity info = ctmProcess.query();
                LongObj wearScore = new LongObj();
                LongObj wearGrade = new LongObj();
                int wearStatusRes = ctmProcess.getWearStatusGrade(wearScore, wearGrade);
                if (wearStatusRes == 0) {//佩戴状态分析正常执行

                    Log.d(TAG, "testCTMProcess: 输入数据"
                            + ", time: " + time
                            + ", t1: " + t1 + " ,t2: " + t2
                            + " ,输出数据 :disTem" + info.getT1()
                            + " ,wearScore:　" + wearScore.value
                            + " ,wearGrade: " + wearGrade.value
                    );
                    WriteLineData writeLineData = new WriteLineData(info.getT1(),
                            wearScore.value, wearGrade.value,
                            info.getT1Stage(), time);
                    results.add(writeLineData);

                } else {//wearStatusRes方法执行失败
                    WriteLineData data = new WriteLineData(t1, -200, 0, 0, time);
                    results.add(data);
                    Log.d(TAG, "testCTMProcess: wearStatusRes方法执行失败,wearStatusRes: " + wearStatusRes);
                }
            } else {//update方法执行失败
                WriteLineData data = new WriteLineData(t1, -100, 0, 0, time);
                results.add(data);
                Log.d(TAG, "testCTMProcess: update方法执行失败,updateRes: " + updateRes);
            }
        }
        //保存现场
        int writeResult = ctmProcess.writeContext();

        // A non-zero return from writeContext is only logged; the results are still saved.
        if (writeResult != 0) {
            Log.d(TAG, "testCTMProcess: 保存现场失败");
        }

        saveResults(results);
    }

    private ArrayList<TempEntity> loadTestData() {
        results.clear();
        String testFilePath = com.wellatec.pudding.constants.AppPaths.TEST_DATA_DIR + File.separator + "test.csv";
        File testFile = new File(testFilePath);

        ArrayList<TempEntity> lineDatas;
        if (!testFile.exists()) {
            Log.d(TAG, "initTestData: 没有测试数据!");
            return null;
        }
        lineDatas = CsvUtils.readCsv(testFilePath);
        Log.d(TAG, "initTestData: lineDatas的size: " + (lineDatas == null ? "null" : lineDatas.size()));
        return lineDatas;
    }

    private boolean ensureDirExists(String dataDir) {
        File dir = new File(dataDir);
        return dir.exists() || dir.mkdirs();
    }

    private void saveResults(ArrayList<WriteLineData> results) {
        String resultFilePath = com.wellatec.pudding.constants.AppPaths.TEST_DATA_DIR + File.separator + "testResult.csv";
        File resultFile = new File(resultFilePath);
        // writeCsv appends, so an existing result file is removed first; if the delete fails, the
        // new rows follow the old content.
        if (resultFile.exists() && resultFile.delete()) {
            Log.d(TAG, "initTestData: 删除已有数据成功!");
        }
        CsvUtils.writeCsv(resultFilePath, results);
    }
}
