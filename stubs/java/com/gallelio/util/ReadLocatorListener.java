// Stand-in for GalleLio's (the maker's EPUB reader) listener that receives the reading position on leaving.
package com.gallelio.util;

import com.gallelio.model.locators.ReadLocator;

public interface ReadLocatorListener {
    void saveReadLocator(ReadLocator readLocator);
}
