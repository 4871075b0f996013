/*
 * Configures the shared scan for videos. It queries the external video table for the video/mp4 and
 * video/avi MIME types, ordered by DATE_TAKEN descending. Each kept row becomes a MediaFile with
 * isVideo set to true and its duration filled in. Columns are read by position in toMediaFile, so
 * that method and getProjection must change together.
 */
package com.example.myimagepicker.repository.local

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.example.myimagepicker.bean.MediaFile

/**
 * @description VideoScanner
 */
class VideoScanner(private val mContext: Context) : AbsMediaScanner<MediaFile>(mContext) {


    override fun getContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI


    override fun getProjection(): Array<String> = arrayOf(
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media._ID
    )

    /**
     * There are two placeholders joined with OR, matching the two entries of getSelectionArgs.
     */
    override fun getSelection(): String {
        return MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
    }

    override fun getSelectionArgs(): Array<String>? =
        arrayOf("video/mp4", "video/avi")

    override fun getSortOrder(): String {
        return MediaStore.Video.Media.DATE_TAKEN + " desc"
    }

    override fun createItem(cursor: Cursor): MediaFile {
        return toMediaFile(cursor)
    }

    /**
     * Indexes follow getProjection: DATA, bucket display name, DURATION, DATE_TAKEN, SIZE and _ID.
     * Because duration sits at index 2, the date and size come one position later than in the
     * image scanner, and no orientation is read.
     */
    private fun toMediaFile(cursor: Cursor): MediaFile {
        val path = cursor.getString(0)
        val bucketName = cursor.getString(1)
        val duration: Long = cursor.getLong(2)
        val dateTaken: Long = cursor.getLong(3)
        val size: Long = cursor.getLong(4)
        val id: Int = cursor.getInt(5)
        return MediaFile().apply {
            this.path = path
            this.bucketName = bucketName
            this.duration = duration
            this.dateTaken = dateTaken
            this.isVideo = true
            this.size = size
            this.id = id
        }
    }

    companion object {
        private const val UNSET = -1
    }
}
