package de.brilevia.`object`.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Ein Einspeiser
 */
data class Einspeiser_V1(
    val Nr: Long,
    val Bez: String,
    /**
     * Ein Einspeiser is checked by user
     */
    val Checked: Boolean,
    /**
     * Ein Einspeiser should be shown on first place
     */
    val ShowOnTop: Boolean,
    /**
     * Articles count, which belongs to this Einspeiser
     */
    val ArticleCount: Int,
    /**
     * Articles count from this Einspeiser, filtered by cumulative assortement
     */
    val AssortmentFilteredArticleCount: Int,
    /**
     * ABC Priority
     */
    val ABCPrio: Int
): Parcelable {
    override fun describeContents() = 0

    /**
     * Field order and types must match createFromParcel exactly. The parcel carries no names, so
     * reordering silently shifts every later value. Booleans travel as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(Nr)
        parcel.writeString(Bez)
        parcel.writeInt(if (Checked) 1 else 0)
        parcel.writeInt(if (ShowOnTop) 1 else 0)
        parcel.writeInt(ArticleCount)
        parcel.writeInt(AssortmentFilteredArticleCount)
        parcel.writeInt(ABCPrio)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Einspeiser_V1> {
        override fun createFromParcel(parcel: Parcel): Einspeiser_V1 {
            return Einspeiser_V1(
	            parcel.readLong(),
	            parcel.readString()!!,
	            parcel.readInt()!=0,
	            parcel.readInt()!=0,
	            parcel.readInt(),
	            parcel.readInt(),
	            parcel.readInt())
        }

        override fun newArray(size: Int): Array<Einspeiser_V1?> {
            return arrayOfNulls(size)
        }
    }
}
