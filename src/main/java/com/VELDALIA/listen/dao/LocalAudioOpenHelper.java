/*
 * Opens LocalAudio.db at schema version 1 and, when the file is first created, builds the
 * LocalAudio folder table and the listenhistory table that LocalAudioDao uses; onUpgrade is empty,
 * so a higher version number would leave the existing tables unchanged.
 */
package com.VELDALIA.listen.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LocalAudioOpenHelper extends SQLiteOpenHelper
{
    public LocalAudioOpenHelper(LocalAudioDao dao, Context context)
    {
        super(context, "LocalAudio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS LocalAudio (_id INTEGER PRIMARY KEY,display_name TEXT not null,Folder_path TEXT NOT NULL,num INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS listenhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,path TEXT not null,listentime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
