/*
 * Configures the shared scan for images. It queries the external images table for the image/jpeg,
 * image/png and image/jpg MIME types, with the newest DATE_TAKEN first. Each kept row becomes a
 * MediaFile with isVideo set to false and its orientation filled in. toMediaFile reads columns by
 * position, so it relies on the exact order in getProjection.
 */
package com.example.myimagepicker.repository.local

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.example.myimagepicker.bean.MediaFile

/**
 * @description 图片扫描器
 */
class ImageScanner(private var context: Context) : AbsMediaScanner<MediaFile>(context) {
    override fun getContentUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    override fun getProjection(): Array<String> = arrayOf(
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media._ID,
        MediaStore.Images.ImageColumns.ORIENTATION
    )

    /**
     * There are three placeholders joined with OR, one for each entry of getSelectionArgs, so the
     * two must stay the same length.
     */
    override fun getSelection(): String {
        return MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
    }

    override fun getSelectionArgs(): Array<String> =
        arrayOf("image/jpeg", "image/png", "image/jpg")

    override fun getSortOrder(): String {
        return MediaStore.Images.Media.DATE_TAKEN + " DESC"
    }

    override fun createItem(cursor: Cursor): MediaFile {
        return toMediaFile(cursor)
    }

    /**
     * Indexes 0 to 5 follow getProjection: DATA, bucket display name, DATE_TAKEN, SIZE, _ID and
     * ORIENTATION. Reordering the projection changes which value lands in each field.
     */
    private fun toMediaFile(cursor: Cursor): MediaFile {
        val path = cursor.getString(0)
        val bucketName = cursor.getString(1)
        val dateTaken: Long = cursor.getLong(2)
        val size: Long = cursor.getLong(3)
        val id: Int = cursor.getInt(4)
        val orientation: Int = cursor.getInt(5)
        return MediaFile().apply {
            this.id = id
            this.bucketName = bucketName
            this.dateTaken = dateTaken
            this.size = size
            this.path = path
            this.isVideo = false
            this.orientation = orientation

        }
    }

    companion object

}
