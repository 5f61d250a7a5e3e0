/*
 * Holds one process-wide FinalDb handle on a database opened with a fixed name, debug logging
 * switched on and schema version 4. Callers reach it through getInstance and then getFinalDb, so
 * every component that asks for the instance shares the same FinalDb object until setFinalDb
 * replaces it.
 */
package com.dordedex.luson.breo.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.FinalDb;

public class DataBaseUtil {

    private static final boolean isDebug = true;// 初始化为true,debug时记录日志
    /**
     * Synchronized so two threads racing on the first call cannot each build their own instance;
     * the Context passed on any later call is ignored once the instance exists.
     */
    public static synchronized DataBaseUtil getInstance(Context app) {
        if (dataBaseUtil == null) {
            dataBaseUtil = new DataBaseUtil(app);
        }
        return dataBaseUtil;
    }

    private static DataBaseUtil dataBaseUtil = null;
    private static final int DB_VERSION = 4;// 数据库版本号
    private static final String DATABASE_NAME = "breoBangledb";// 数据库名称
    private FinalDb finalDb = null;// 数据库工具类实例

    public DataBaseUtil(Context context) {

        // The upgrade callback has an empty body, so when the version rises no migration steps are
        // supplied from here.
        finalDb = FinalDb.create(context, DATABASE_NAME, isDebug, DB_VERSION,
                new FinalDb.DbUpdateListener() {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                              int newVersion) {
                    }
                });
    }

    public FinalDb getFinalDb() {
        return finalDb;
    }

    public void setFinalDb(FinalDb finalDb) {
        this.finalDb = finalDb;
    }
}
