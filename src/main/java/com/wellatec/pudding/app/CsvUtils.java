/*
 * Converts between CSV files and the row objects of the algorithm test run. readCsv turns each
 * line into a TempEntity holding main temperature, assist temperature and timestamp. writeCsv
 * appends WriteLineData rows as five comma-separated columns. On a bad path or an IOException,
 * both log or print the error and return instead of throwing.
 */
package com.wellatec.pudding.app;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CsvUtils {

    private static final String TAG = "CSVUtils";


    /**
     * Returns null for an empty path or an IOException; otherwise it returns one TempEntity per
     * line, and a blank line gives an entity with every field zero.
     */
    static ArrayList<TempEntity> readCsv(String csvPath) {
        ArrayList<TempEntity> list;
        if (TextUtils.isEmpty(csvPath)) {
            Log.e("路径不能为空", "");
            return null;
        }
        File csv = new File(csvPath);
        try (BufferedReader br = new BufferedReader(new FileReader(csv))) {
            String line;
            list = new ArrayList<>();
            int p;
            //读取 .csv文件的每一行数据内容
            while ((line = br.readLine()) != null) {
                // p counts tokens from 1 and cycles through three slots: for "12,34,56", token 1
                // sets mainTemp, token 2 sets assistTemp and token 3 sets timestamp, and a fourth
                // token would overwrite mainTemp. A non-numeric token throws
                // NumberFormatException, which the IOException handler does not catch.
                p = 0;
                StringTokenizer stringTokenizer = new StringTokenizer(line, ",");
                // 新建一个实体类来存储每行读取数据
                TempEntity currentTemp = new TempEntity();
                //循环读取每一行的数据  p%3可以确定 是主温度 还是辅温度 还是时间
                while (stringTokenizer.hasMoreTokens()) {
                    String str = stringTokenizer.nextToken();
                    p++;
                    if (p % 3 == 1)
                        currentTemp.setMainTemp(Integer.parseInt(str));
                    if (p % 3 == 2)
                        currentTemp.setAssistTemp(Integer.parseInt(str));
                    if (p % 3 == 0)
                        currentTemp.setTimestamp(Long.parseLong(str));
                }
                list.add(currentTemp);
            }
            br.close();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static void writeCsv(String csvPath, ArrayList<WriteLineData> list) {
        if (TextUtils.isEmpty(csvPath)) {
            Log.d(TAG, "writeTemputerToCSV:路径不能为空 ");
            return;
        }
        if (list == null) {
            Log.d(TAG, "writeTemputerToCSV: list集合不能为空");
            return;
        }
        File csv = new File(csvPath);
        // The writer opens in append mode, so rows go after any existing content; CtmTestRunner
        // deletes its old result file first.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(csv, true))) {
            for (WriteLineData dataLine : list
                    ) {
                int t = dataLine.getTemperature();

                long wearScore = dataLine.getWearScore();
                long wearGrade = dataLine.getWearGrade();

                int status = dataLine.getStatus();
                long timeStamp = dataLine.getTime();

                // A line break is written before each row rather than after it, so a new file
                // begins with an empty line.
                bw.newLine();
                bw.write(t + "," + wearScore + "," + wearGrade + "," + status + "," + timeStamp);
            }
            bw.close();
            Log.d(TAG, "---写入成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
