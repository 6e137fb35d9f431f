/*
 * Supplies the platform's actual values for five lookup maps on Res, one per resource kind and
 * each keyed by string. Every map is built lazily on first read, and all five are empty.
 */
package dradalor.src.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@InternalResourceApi
public actual val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    // lazy builds the map once, on first read, and then returns that same instance. It is typed as
    // Map, so callers get no mutating methods even though mutableMapOf creates it.
    mutableMapOf(
        
    )
}
@InternalResourceApi
public actual val Res.allStringResources: Map<String, StringResource> by lazy {
    mutableMapOf(
        
    )
}
@InternalResourceApi
public actual val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    mutableMapOf(
        
    )
}
@InternalResourceApi
public actual val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    mutableMapOf(
        
    )
}
@InternalResourceApi
public actual val Res.allFontResources: Map<String, FontResource> by lazy {
    // Like the other four maps, this one lists no entries, so any lookup by key returns null.
    mutableMapOf(
        
    )
}
