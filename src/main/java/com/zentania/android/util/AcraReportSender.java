package com.zentania.android.util;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Crash reporting: starts ACRA once for the application and keeps every report (caught with
 * ACRA.getErrorReporter().handleException or an uncaught crash) as a text file in the app's
 * "crash" folder, newest last, at most MAX_REPORTS of them.
 */
public class AcraReportSender implements ReportSender {
    public static final String DIR = "crash";
    public static final int MAX_REPORTS = 20;

    public static void initCrashlytics(Application application) {
        if (ACRA.isInitialised()) {
            return;
        }
        ConfigurationBuilder builder = new ConfigurationBuilder(application)
                .setReportSenderFactoryClasses(Factory.class);
        ACRA.init(application, builder);
    }

    public static class Factory implements ReportSenderFactory {
        @Override
        public ReportSender create(Context context, ACRAConfiguration config) {
            return new AcraReportSender();
        }
    }

    @Override
    public void send(Context context, CrashReportData report) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File[] old = dir.listFiles();
        if (old != null && old.length >= MAX_REPORTS) {
            File oldest = old[0];
            for (File f : old) {
                if (f.lastModified() < oldest.lastModified()) {
                    oldest = f;
                }
            }
            oldest.delete();
        }
        File file = new File(dir, "report_" + System.currentTimeMillis() + ".txt");
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                for (ReportField field : report.keySet()) {
                    writer.write(field.name());
                    writer.write("=");
                    writer.write(String.valueOf(report.getProperty(field)));
                    writer.write("\n");
                }
            } finally {
                writer.close();
            }
        } catch (java.io.IOException e) {
            file.delete();
        }
    }
}
