package dradalor.src.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@InternalResourceApi
public object Res {
  public object drawable
  public object string
  public object array
  public object plurals
  public object font
  /**
   * The path is appended to a fixed prefix without any checks, e.g. "a.txt" becomes
   * "composeResources/dradalor.src.generated.resources/a.txt".
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/dradalor.src.generated.resources/" + path)

  /**
   * Same prefix as readBytes, so both resolve a given path identically.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/dradalor.src.generated.resources/" + path)
}
