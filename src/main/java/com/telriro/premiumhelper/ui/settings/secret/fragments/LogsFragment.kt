/*
 * Lists log files and opens one in a viewer on the same screen. The list is read and its adapter
 * built on the IO dispatcher, then attached on the main thread. A row click shows the viewer
 * layout and the share icon, reads the file off the main thread and renders it in a WebView. The
 * close button first hides an open viewer, and only goes back when no log is open. Sharing passes
 * the file to other apps through a FileProvider URI.
 */
package com.telriro.premiumhelper.ui.settings.secret.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.LogsAdapter
import model.LogItem
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.settings.secret.PhLogsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.FragmentLogsBinding
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class LogsFragment : Fragment() {

    private lateinit var binding: FragmentLogsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLogsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val context = context ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val logsList = PhLogsHelper.getLogs(context)
            val adapter = LogsAdapter(logsList, object : LogsAdapter.OnItemClickListener {
                override fun onItemClick(model: LogItem) {
                    openLog(model)
                }
            })
            // Views may only be touched on the main thread, so only the list and the adapter are
            // built on IO.
            withContext(Dispatchers.Main) {
                binding.logsRecycler.layoutManager = LinearLayoutManager(
                    binding.logsRecycler.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                binding.logsRecycler.adapter = adapter
                binding.closeButton.setOnClickListener {
                    closeLogView()
                }
            }
        }
    }

    private fun closeLogView() {
        if (binding.logsOpenLayout.visibility == View.VISIBLE) {
            binding.logsOpenLayout.isVisible = false
            binding.ivShareLog.isVisible = false
            binding.logsWebView.clearHistory()
            // Loading a blank page drops the old log, so it does not show the next time the viewer
            // opens.
            binding.logsWebView.loadUrl("about:blank")
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun openLog(logItem: LogItem) {
        binding.ivShareLog.isVisible = true
        binding.logsOpenLayout.isVisible = true
        // The listener is replaced on every open, so sharing sends the log that is currently
        // shown.
        binding.ivShareLog.setOnClickListener {
            shareLogFile(logItem.path)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val logString = readLogFile(logItem.path)
            withContext(Dispatchers.Main) {
                // The text is handed over as HTML with no base URL, so any markup in the file is
                // interpreted and not shown as text.
                binding.logsWebView.loadDataWithBaseURL(null, logString, "text/html", "UTF-8", null)
            }
        }
    }

    private suspend fun readLogFile(logPath: String): String {
        // Returns an empty string when the fragment has no context.
        context ?: return ""
        val file = File(logPath)
        val text = StringBuilder()
        try {
            val br = BufferedReader(FileReader(file))
            while (true) {
                val line = br.readLine() ?: break
                // Lines are appended with no separator between them.
                text.append(line)
            }
            br.close()
        } catch (e: Exception) {
            // On any read error the text read so far is returned, which may be empty.
            e.printStackTrace()
        }
        return text.toString()
    }

    private fun shareLogFile(logPath: String) {
        val context = context ?: return
        // The authority is the package name plus a fixed suffix. It must match a FileProvider
        // declared for the app that covers this path, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.com.telriro.premiumhelper.share", File(logPath)
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        val chooser = Intent.createChooser(intent, "Share Logs File")
        // The plain ACTION_SEND intent, not the chooser, is checked for a handler. With no
        // handler, a toast is shown instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            PremiumHelper.getInstance().onExternalActivityStarted()
            startActivity(chooser)
        } else {
            Toast.makeText(
                context,
                "No app available to handle this action",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
