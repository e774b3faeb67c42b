package de.brilevia.`object`.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Ein Generic Article
 */
data class GenArt_V1(
	var Nr: Long,
	val Bez: String,
	/**
	 * Ein GenArt is checked by user
	 */
	val Checked: Boolean,
	/**
	 * Ein GenArt should be shown on first place
	 */
	val ShowOnTop: Boolean,
	/**
	 * Articles count, which belongs to this GenArt
	 */
	val ArticleCount: Int,
	/**
	 * Articles count from this GenArt, filtered by cumulative assortement
	 */
	val AssortmentFilteredArticleCount: Int,

	val IsAssortmentFiltered: Boolean,

	val TGSortNr: Int
): Parcelable {
	override fun describeContents() = 0

	/**
	 * Written in the same order createFromParcel reads. IsAssortmentFiltered sits between the
	 * counts and TGSortNr, so both sides must change together.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(Nr)
		parcel.writeString(Bez)
		parcel.writeInt(if (Checked) 1 else 0)
		parcel.writeInt(if (ShowOnTop) 1 else 0)
		parcel.writeInt(ArticleCount)
		parcel.writeInt(AssortmentFilteredArticleCount)
		parcel.writeInt(if (IsAssortmentFiltered) 1 else 0)
		parcel.writeInt(TGSortNr)
	}

	companion object CREATOR : Parcelable.Creator<GenArt_V1> {
		/**
		 * The !! throws if the string slot holds null; writeToParcel always writes the non-null
		 * Bez there.
		 */
		override fun createFromParcel(parcel: Parcel): GenArt_V1 {
			return GenArt_V1(
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readInt()!=0,
				parcel.readInt()!=0,
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt()!=0,
				parcel.readInt())
		}

		override fun newArray(size: Int): Array<GenArt_V1?> {
			return arrayOfNulls(size)
		}
	}
}
