/*
 * Holds the GenArt and Einspeiser lists returned by a generic-article search and carries them
 * through an Android Parcel. writeToParcel and createFromParcel share one layout per list: a flag
 * int (1 present, 0 null), then the size and each element, GenArts first. Both sides must keep
 * that order, or the reader misaligns every later field.
 */
package de.brilevia.method.parts

import android.os.Parcel
import android.os.Parcelable
import de.brilevia.`object`.common.Einspeiser_V1
import de.brilevia.`object`.common.GenArt_V1

data class SearchGenArtListOut_V2(
    val GenArts: List<GenArt_V1>?,
    val Einspeiser: List<Einspeiser_V1>?
) : Parcelable {

  companion object CREATOR : Parcelable.Creator<SearchGenArtListOut_V2> {
    override fun createFromParcel(parcel: Parcel): SearchGenArtListOut_V2 {
      return SearchGenArtListOut_V2(
          if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<GenArt_V1>(size).apply {
              // IntRange(1, size) runs size times, so a size of 0 gives an empty list rather than
              // null.
              for (i in IntRange(1, size)) add(GenArt_V1.CREATOR.createFromParcel(parcel))
            }
          } else {
            null
          },
          if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Einspeiser_V1>(size).apply {
              for (i in IntRange(1, size)) add(Einspeiser_V1.CREATOR.createFromParcel(parcel))
            }
          } else {
            null
          }
      )
    }

    override fun newArray(size: Int): Array<SearchGenArtListOut_V2?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    GenArts?.let {
      // Flag 1 marks a present list; a null list writes only 0, with no size.
      parcel.writeInt(1)
      parcel.writeInt(it.size)
      it.forEach { x -> x.writeToParcel(parcel, 0) }
    }
        ?: parcel.writeInt(0)

    Einspeiser?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)
      it.forEach { x -> x.writeToParcel(parcel, 0) }
    }
        ?: parcel.writeInt(0)
  }
}
