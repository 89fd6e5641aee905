// Stand-in for the IDE's project: its base folder is the class path root.
package com.intellij.openapi.project

import java.nio.file.Path

class Project(val basePath: Path)
