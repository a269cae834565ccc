// Stand-in for the media player library's package a0 (the library is not served here).
package a0

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object l_2 {
    /** Encodes the cues and the duration: the cue count, each cue as UTF, then the duration. */
    @JvmStatic
    fun p(cues: List<String>, durationUs: Long): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(cues.size)
            cues.forEach(out::writeUTF)
            out.writeLong(durationUs)
        }
        return bytes.toByteArray()
    }
}
