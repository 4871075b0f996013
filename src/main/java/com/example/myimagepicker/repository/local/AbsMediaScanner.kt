/*
 * Queries MediaStore through the context's content resolver and turns each matching row into an
 * item of type T. Subclasses supply the URI, projection, selection, arguments and sort order, plus
 * createItem, which builds one item from the cursor's current row. scan runs the query once and
 * keeps only rows whose size is at least minFileSize and whose data path exists on disk. Kept rows
 * are returned in cursor order. The projection must include the SIZE and DATA columns, because
 * scan reads both by name for every row.
 */
package com.example.myimagepicker.repository.local

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File

abstract class AbsMediaScanner<T : Any>(private val mContext: Context) {
    protected abstract fun getContentUri(): Uri
    protected abstract fun getProjection(): Array<String>
    protected abstract fun getSelection(): String
    protected abstract fun getSelectionArgs(): Array<String>?
    protected abstract fun getSortOrder(): String
    protected abstract fun createItem(cursor: Cursor): T


    /**
     * 文件大小的限制，不小于这个值才会被扫描
     */
    private val minFileSize = 5000

    /**
     * Returns a new list on each call, and the list is empty if the query returns null or no rows.
     * Example: a row with SIZE 4999 is skipped, while a row with SIZE 5000 whose file exists is
     * passed to createItem while the cursor still points at it.
     */
    fun scan(): ArrayList<T> {
        val list = ArrayList<T>()
        val cursor = mContext.contentResolver.query(
            getContentUri(),
            getProjection(),
            getSelection(),
            getSelectionArgs(),
            getSortOrder()
        )
        // moveToFirst already positions on the first row, so that row is checked here before the
        // loop; moveToNext then walks through the rest.
        if (cursor != null && cursor.moveToFirst()) {

            //判断文件大小是否符合要求
            if (cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)) >= minFileSize) {
                val path: String =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                //判断文件是否存在
                if (File(path).exists()) {
                    list.add(createItem(cursor))
                }
            }

            while (cursor.moveToNext()) {
                //判断文件大小是否符合要求
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)) >= minFileSize) {
                    val path: String =
                        cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    //判断文件是否存在
                    if (File(path).exists()) {
                        list.add(createItem(cursor))
                    }
                }
            }
        }
        // The cursor is closed only after every row is read, because createItem reads from the
        // live cursor.
        cursor?.close()

        return list
    }
}
