/*
 * Fetches the experience list as JSON, downloads each experience's target and overlay into a cache
 * folder named by its id, and posts scans. Every request runs on Dispatchers.IO and throws
 * IllegalStateException on any status other than 200, so callers see failures as exceptions.
 */
package com.seldavo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

data class Experience(val id: String, val targetUrl: String, val overlayUrl: String, val type: String)

class ExperienceRepo(private val baseUrl: String, private val cacheDir: File) {
    data class CachedFiles(val targetFile: File, val overlayFile: File)

    suspend fun fetchExperiences() = JSONArray(String(request("experiences.json"))).let { list ->
        List(list.length()) { list.getJSONObject(it).run { Experience(getString("id"), getString("target"), getString("overlay"), getString("type")) } }
    }

    suspend fun cacheTarget(experience: Experience) = files(experience).also { download(experience.targetUrl, it.targetFile) }

    suspend fun cacheOverlay(experience: Experience) = download(experience.overlayUrl, files(experience).overlayFile)

    suspend fun recordScan(id: String) = request("scans/$id", "POST").let {}

    private fun files(experience: Experience) = File(cacheDir, experience.id).let { CachedFiles(File(it, "target"), File(it, "overlay")) }

    private suspend fun download(url: String, file: File) {
        // A file that already exists counts as cached, so a repeated call makes no request.
        if (!file.exists()) request(url).let { withContext(Dispatchers.IO) { file.parentFile!!.mkdirs(); file.writeBytes(it) } }
    }

    private suspend fun request(path: String, method: String = "GET") = withContext(Dispatchers.IO) {
        // Paths resolve against baseUrl: experiences.json lands under it only if it ends in a
        // slash, and an absolute target or overlay URL replaces it.
        val connection = URL(URL(baseUrl), path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        check(connection.responseCode == 200) { "HTTP ${connection.responseCode} for $path" }
        connection.inputStream.use { it.readBytes() }
    }
}
